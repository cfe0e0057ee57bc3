/*
 * Serializable body pairing a phone with a code; both acceptance flags default to true when
 * omitted.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class OtpConfirmBody(
    val phone: String,
    val code: String,
    val acceptedOffer: Boolean = true,
    val acceptedPrivacy: Boolean = true,
)
