/*
 * Serializable current-user response; every field defaults to null, so JSON with missing keys
 * still decodes.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MeResponse(
    val balanceKopecks: Long? = null,
    val id: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val emailVerifiedAt: String? = null,
    val phoneVerifiedAt: String? = null,
    val profile: ProfileDto? = null,
)
