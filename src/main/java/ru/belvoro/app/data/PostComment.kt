/*
 * Serializable comment record; decoding requires only id, and any other missing field takes its
 * default.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class PostComment(
    val id: String,
    val text: String = "",
    val createdAt: String = "",
    val canDelete: Boolean = false,
    val author: PostAuthor? = null
)
