/*
 * Serializable display name and avatar URL, both optional and null when absent.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class PeerProfile(
    val displayName: String? = null,
    val avatarUrl: String? = null,
)
