/*
 * Serializable access token, where expiresIn defaults to zero when the reply omits it.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MessengerToken(
    val accessToken: String,
    val expiresAt: String,
    val expiresIn: Int = 0,
)
