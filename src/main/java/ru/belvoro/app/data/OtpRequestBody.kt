/*
 * Serializable body carrying only a phone string, with no defaults.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class OtpRequestBody(
    val phone: String,
)
