/*
 * Serializable record whose videoAssetId is required, while durationSec and bytes default to null
 * when absent.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class VideoNotePayload(
    val videoAssetId: String,
    val durationSec: Double? = null,
    val bytes: Long? = null,
)
