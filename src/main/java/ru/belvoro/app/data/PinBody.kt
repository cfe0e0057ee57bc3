/*
 * Serializable holder for an optional message id, which defaults to null when left out.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class PinBody(
    val messageId: String? = null,
)
