/*
 * Serializable reference to an audio asset by id, with optional duration in seconds and byte size.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class VoicePayload(
    val audioAssetId: String,
    val durationSec: Double? = null,
    val bytes: Long? = null,
)
