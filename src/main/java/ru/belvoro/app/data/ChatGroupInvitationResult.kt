/*
 * Serializable outcome of a chat group invitation; conversationId defaults to null when the input
 * omits it.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ChatGroupInvitationResult(
    val accepted: Boolean,
    val conversationId: String? = null
)
