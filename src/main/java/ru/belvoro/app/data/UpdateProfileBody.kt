/*
 * Request body for a profile update, in which every field defaults to null.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class UpdateProfileBody(
    val displayName: String? = null,
    val about: String? = null,
    val avatarUrl: String? = null,
    val coverUrl: String? = null,
    val themeMode: String? = null,
    val addressCity: String? = null,
)
