/*
 * Immutable lat/lon pair of doubles with value equality, not marked for serialization.
 */
package ru.belvoro.app.data

data class GeoLocation(val lat: Double, val lon: Double)
