/*
 * Serializable address found for a point or a query: the point and its parts, any of them absent.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ReverseAddress(
    val lat: Double? = null,
    val lng: Double? = null,
    val region: String? = null,
    val city: String? = null,
    val street: String? = null,
    val house: String? = null,
)
