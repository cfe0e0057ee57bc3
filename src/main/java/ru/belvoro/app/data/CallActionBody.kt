/*
 * Serializable object holding one required action string, encoded as a single-field object.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CallActionBody(
    val action: String,
)
