/*
 * Serializable payload holding a single body string, which is required because it has no default.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class EditMessageBody(val body: String)
