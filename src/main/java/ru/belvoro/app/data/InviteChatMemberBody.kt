/*
 * Serializable payload carrying a single userId string, encoded by kotlinx.serialization.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class InviteChatMemberBody(
    val userId: String,
)
