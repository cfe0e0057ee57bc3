/*
 * Carries optional profile text fields for serialization; any field absent from the input decodes
 * as null.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ProfileDto(
    val displayName: String? = null,
    val avatarUrl: String? = null,
    val coverUrl: String? = null,
    val about: String? = null,
    val themeMode: String? = null,
    val addressCity: String? = null,
    val locationLabel: String? = null,
)
