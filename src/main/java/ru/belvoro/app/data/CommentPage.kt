/*
 * Serializable page of post comments whose fields all have defaults, so keys missing from the
 * input decode without error.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CommentPage(
    val items: List<PostComment> = emptyList(),
    val hasMore: Boolean = false,
    val nextCursor: String? = null,
    val allowComments: Boolean = true,
    val total: Int = 0,
)
