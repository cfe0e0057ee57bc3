/*
 * Serializable body with an ok flag defaulting to true, plus optional status and message.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class OkBody(
    val ok: Boolean = true,
    val status: String? = null,
    val message: String? = null,
)
