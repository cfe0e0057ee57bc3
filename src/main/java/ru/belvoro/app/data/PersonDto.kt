package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/** Профиль человека, как его отдаёт сервер. */
@Serializable
data class PersonDto(
    val id: String,
    val coverUrl: String? = null,
    /**
     * ISO-момент, когда человек последний раз был онлайн; null — скрыт или
     * не передан.
     */
    val lastSeenAt: String? = null,
    val displayName: String? = null,
    val avatarUrl: String? = null,
    val about: String? = null,
    val distanceKm: Double? = null,
    /**
     * Состояние дружбы с этим человеком с точки зрения смотрящего;
     * null — не друзья.
     */
    val friendship: String? = null,
    /**
     * Пин человека на карте; null — пина нет / он не виден.
     */
    val mapPin: MapPinDto? = null,
)
