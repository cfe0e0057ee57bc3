/*
 * Serializable request body carrying whether a chat invite is accepted.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class RespondChatInviteBody(val accept: Boolean)
