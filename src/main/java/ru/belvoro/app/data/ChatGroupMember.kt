/*
 * Serializable chat group member pairing a user id and role, with an optional profile defaulting
 * to null.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ChatGroupMember(
    val userId: String,
    val role: String,
    val profile: PeerProfile? = null
)
