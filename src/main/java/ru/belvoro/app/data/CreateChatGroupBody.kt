/*
 * Serializable body carrying a chat group's id and title, both required and without defaults.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CreateChatGroupBody(
    val id: String,
    val title: String
)
