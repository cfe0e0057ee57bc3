/*
 * Serializable reply to a one-time code request; defaults let absent fields still decode.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class OtpRequestResponse(
    val ok: Boolean = true,
    val debugCode: String? = null,
    val message: String? = null,
)
