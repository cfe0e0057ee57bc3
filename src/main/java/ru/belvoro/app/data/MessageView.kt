/*
 * Serializable record of one message returned by the messenger endpoints; missing kind, editedAt
 * and deletedAt take defaults.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MessageView(
    val id: String,
    val conversationId: String,
    val seq: Long,
    val senderId: String,
    val kind: String = "text",
    val body: String,
    val createdAt: String,
    val editedAt: String? = null,
    val deletedAt: String? = null,
)
