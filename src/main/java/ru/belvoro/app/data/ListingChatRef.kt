/*
 * Serializable wrapper carrying a single string id and no other fields.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ListingChatRef(
    val id: String,
)
