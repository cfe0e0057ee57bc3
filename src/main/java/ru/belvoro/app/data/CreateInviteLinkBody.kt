/*
 * Serializable payload for creating an invite link, with an optional lifetime in seconds.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CreateInviteLinkBody(
    val ttlSeconds: Int? = null,
)
