package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/** Превью поста: идентификатор материала + снимок автора. */
@Serializable
data class SharedPostPreview(
    val id: String,
    val title: String? = null,
    val text: String? = null,
    val coverUrl: String? = null,
    val author: PostAuthor? = null,
)
