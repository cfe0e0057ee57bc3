/*
 * Serializable record that needs only an id; missing fields decode as null or false.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class FriendDto(
    val id: String,
    val displayName: String? = null,
    val avatarUrl: String? = null,
    val mutual: Boolean = false,
)
