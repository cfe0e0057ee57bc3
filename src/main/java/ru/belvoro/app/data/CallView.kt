package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/**
 * DTO звонка. `state` — строковое состояние звонка. `media` — сведения о медиасессии
 * (см. [CallMedia]).
 */
@Serializable
data class CallView(
    val id: String,
    val conversationId: String,
    val kind: String = "audio",
    val state: String,
    val createdBy: String = "",
    val clientCallId: String = "",
    val inviteExpiresAt: String? = null,
    val acceptedAt: String? = null,
    val endedAt: String? = null,
    val endReason: String? = null,
    val createdAt: String = "",
    val media: CallMedia? = null,
)
