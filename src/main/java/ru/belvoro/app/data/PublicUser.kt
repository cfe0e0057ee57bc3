package ru.belvoro.app.data

import kotlinx.serialization.Serializable

// Публичная карточка пользователя: только публичные профильные поля.
// Поля геолокации у пользователя нет.
@Serializable
data class PublicUser(
    val id: String,
    val displayName: String? = null,
    val avatarUrl: String? = null,
    val coverUrl: String? = null,
    val about: String? = null,
    val city: String? = null,
    val interests: List<String> = emptyList(),
    // структурные интересы
    val interestItems: List<InterestDto> = emptyList(),
    val friendship: String? = null,
    val blockedByMe: Boolean = false,
    val isSelf: Boolean = false,
)
