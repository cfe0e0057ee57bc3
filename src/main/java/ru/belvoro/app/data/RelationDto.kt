/*
 * Serializable record of another user where only userId is required and the rest default to null
 * or empty.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class RelationDto(
    val userId: String,
    val displayName: String? = null,
    val avatarUrl: String? = null,
    val direction: String = "",
    val status: String = "",
)
