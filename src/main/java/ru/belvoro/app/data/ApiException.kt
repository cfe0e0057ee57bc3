/*
 * An API call that failed: the HTTP status (0 when the server was not reached) and the text shown
 * to the user.
 */
package ru.belvoro.app.data

class ApiException(val status: Int, val userMessage: String) : Exception(userMessage)
