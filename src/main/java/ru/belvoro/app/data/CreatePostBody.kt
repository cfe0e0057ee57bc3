/*
 * Serializable payload for creating a post, where text and sections both default to null.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CreatePostBody(
    val text: String? = null,
    val sections: List<PostSection>? = null,
)
