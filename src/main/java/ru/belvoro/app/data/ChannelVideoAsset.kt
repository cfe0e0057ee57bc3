/*
 * Serializable video asset record whose defaults let decoding accept missing fields.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ChannelVideoAsset(
    val id: String = "",
    val status: String = "",
    val posterUrl: String? = null,
    val width: Int? = null,
    val height: Int? = null
)
