/*
 * Serializable author data: the id defaults to empty, and the name and avatar may be null.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class PostAuthor(
    val id: String = "",
    val displayName: String? = null,
    val avatarUrl: String? = null,
)
