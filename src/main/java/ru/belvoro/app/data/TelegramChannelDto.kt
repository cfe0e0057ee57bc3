package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/** Telegram-канал. */
@Serializable
data class TelegramChannelDto(
    val id: String,
    val username: String = "",
    val channelTitle: String? = null,
)
