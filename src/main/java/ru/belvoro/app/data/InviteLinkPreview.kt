/*
 * Serializable conversation preview where only conversationId is required; missing fields decode
 * to their defaults.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class InviteLinkPreview(
    val conversationId: String,
    val title: String? = null,
    val memberCount: Int = 0,
    val alreadyMember: Boolean = false,
    val expiresAt: String = "",
)
