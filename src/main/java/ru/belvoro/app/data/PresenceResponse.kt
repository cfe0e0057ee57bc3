/*
 * Maps each key to an online flag, last-seen text and cover URL; absent fields decode as empty
 * maps.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class PresenceResponse(
    val online: Map<String, Boolean> = emptyMap(),
    val lastSeenAt: Map<String, String?> = emptyMap(),
    val coverUrl: Map<String, String?> = emptyMap(),
)
