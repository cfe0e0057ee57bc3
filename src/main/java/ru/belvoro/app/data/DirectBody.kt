/*
 * Serializable payload holding a single peerId string, which is required because it has no
 * default.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class DirectBody(val peerId: String)
