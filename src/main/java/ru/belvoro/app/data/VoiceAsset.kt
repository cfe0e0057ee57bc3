/*
 * Serializable voice asset id; the duration in seconds decodes as null when absent.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class VoiceAsset(
    val id: String,
    val durationSec: Double? = null,
)
