package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/** Точка на карте. */
@Serializable
data class MapPinDto(
    val lat: Double,
    val lng: Double,
)
