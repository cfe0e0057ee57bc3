/*
 * Serializable search location and radius; a null coordinate is sent as null.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SearchPrefsBody(
    val latitude: Double?,
    val longitude: Double?,
    val radiusKm: Int,
)
