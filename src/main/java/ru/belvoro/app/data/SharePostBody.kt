/*
 * Serializable payload with optional text and group id, both defaulting to null.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SharePostBody(
    val text: String? = null,
    val groupId: String? = null,
)
