/*
 * Serializable record of one conversation invite token, its creator, and creation and expiry times
 * kept as strings.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class GroupInviteLink(
    val id: String,
    val conversationId: String,
    val token: String,
    val createdBy: String,
    val createdAt: String,
    val expiresAt: String,
)
