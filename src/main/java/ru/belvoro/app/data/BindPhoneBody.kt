/*
 * Serializable body that asks for a phone-binding code (code absent) or confirms it.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class BindPhoneBody(val phone: String, val code: String? = null)
