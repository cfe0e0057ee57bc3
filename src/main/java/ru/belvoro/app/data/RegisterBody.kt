/*
 * Serializable sign-up payload holding name, email, password, both consent flags and product, all
 * required.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class RegisterBody(
    val name: String,
    val email: String,
    val password: String,
    val acceptedOffer: Boolean,
    val acceptedPrivacy: Boolean,
    val product: String,
)
