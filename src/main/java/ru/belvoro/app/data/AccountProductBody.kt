/*
 * Serializable body naming the product an account action is scoped to.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AccountProductBody(val product: String)
