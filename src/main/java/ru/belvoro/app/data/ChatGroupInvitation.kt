/*
 * Serializable invitation record with four required string fields, none defaulted or nullable.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ChatGroupInvitation(
    val id: String,
    val conversationId: String,
    val title: String,
    val invitedBy: String
)
