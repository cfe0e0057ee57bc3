/*
 * Describes one shared-media entry decoded with kotlinx.serialization.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/**
 * Decoding requires messageId, seq, senderId, createdAt and type; any other field left out takes
 * its default, so kind becomes text.
 */
@Serializable
data class SharedMediaApiItem(
    val messageId: String,
    val seq: Long,
    val senderId: String,
    val createdAt: String,
    val type: String,
    val kind: String = "text",
    val url: String? = null,
    val name: String? = null,
    val size: Long? = null,
    val caption: String = "",
    val durationSec: Double? = null,
    val assetId: String? = null,
    val videoNote: Boolean = false,
)
