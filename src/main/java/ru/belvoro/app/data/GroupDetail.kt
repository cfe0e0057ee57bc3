/*
 * Holds one group's details as a kotlinx-serializable record; every field except id and name has a
 * default, so decoding tolerates missing keys.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/**
 * Absent flags decode as false, so omitted permissions deny access.
 */
@Serializable
data class GroupDetail(
    val id: String,
    val name: String,
    val description: String = "",
    val avatarUrl: String? = null,
    val coverUrl: String? = null,
    val visibility: String = "open",
    val postPolicy: String = "open",
    val memberCount: Int = 0,
    val joined: Boolean = false,
    val pending: Boolean = false,
    val canPost: Boolean = false,
    val canReadWall: Boolean = false,
    val isStaff: Boolean = false,
    val myRole: String? = null,
    val telegramChannels: List<TelegramChannelDto> = emptyList(),
)
