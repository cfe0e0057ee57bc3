/*
 * Serializable reply of sign-in, sign-up, code confirmation and refresh: the token pair and the
 * user they belong to; any of them may be missing.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AuthTokens(
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val userId: String? = null,
)
