/*
 * Serializable request body pairing an email with a product string that defaults to "social".
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ForgotBody(
    val email: String,
    val product: String = "social",
)
