/*
 * Serializable payload holding one password string, passed through as given.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SetPasswordBody(val password: String)
