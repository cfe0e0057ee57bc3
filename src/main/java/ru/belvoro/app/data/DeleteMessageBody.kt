/*
 * Serializable payload with one flag, forEveryone, which defaults to true when absent.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class DeleteMessageBody(val forEveryone: Boolean = true)
