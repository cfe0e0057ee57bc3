/*
 * Serializable token and url pair; roomName, identity and expiresAt decode as empty strings when
 * absent.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CallMedia(
    val token: String,
    val url: String,
    val roomName: String = "",
    val identity: String = "",
    val expiresAt: String = "",
)
