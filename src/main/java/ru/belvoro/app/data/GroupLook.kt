/*
 * Serializable cover, avatar and role data for a conversation; every field has a default, so
 * absent keys still decode.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class GroupLook(
    val conversationId: String = "",
    val coverUrl: String? = null,
    val avatarUrl: String? = null,
    val role: String? = null,
)
