/*
 * Serializable payload for deleting an account; confirmPhrase and product are required and have no
 * defaults.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class DeleteAccountBody(
    val confirmPhrase: String,
    val product: String,
)
