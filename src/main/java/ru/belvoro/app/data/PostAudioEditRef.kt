package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/** Ссылка на аудиозапись редактирования поста. */
@Serializable
data class PostAudioEditRef(
    val id: String = "",
)
