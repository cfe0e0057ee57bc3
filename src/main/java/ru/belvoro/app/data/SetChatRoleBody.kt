/*
 * Serializable payload holding one role string, passed through as given.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SetChatRoleBody(val role: String)
