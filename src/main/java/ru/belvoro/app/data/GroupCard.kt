/*
 * Describes one group for display as a kotlinx.serialization model; every field except id and name
 * has a default, so decoding accepts input that omits them.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/**
 * Nullable fields such as distanceKm and mapPin stay null when absent, while telegramChannels
 * becomes an empty list.
 */
@Serializable
data class GroupCard(
    val id: String,
    val name: String,
    val description: String = "",
    val avatarUrl: String? = null,
    val coverUrl: String? = null,
    val visibility: String = "open",
    val memberCount: Int = 0,
    val joined: Boolean = false,
    val isOwner: Boolean = false,
    val pending: Boolean = false,
    val locationLabel: String? = null,
    val distanceKm: Double? = null,
    val mapPin: MapPinDto? = null,
    val telegramChannels: List<TelegramChannelDto> = emptyList(),
    val canPost: Boolean = false,
    val canReadWall: Boolean = false,
)
