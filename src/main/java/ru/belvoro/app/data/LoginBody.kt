/*
 * Holds an email and password as a kotlinx-serializable login body.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class LoginBody(
    val email: String,
    val password: String
)
