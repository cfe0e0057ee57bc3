/*
 * Serializable blocked-user record; only id is required, and absent profile fields decode as null.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class BlockedUser(
    val id: String,
    val displayName: String? = null,
    val avatarUrl: String? = null,
    val about: String? = null,
)
