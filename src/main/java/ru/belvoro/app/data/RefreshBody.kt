/*
 * Serializable body holding one string field, encoded as refreshToken.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class RefreshBody(
    val refreshToken: String,
)
