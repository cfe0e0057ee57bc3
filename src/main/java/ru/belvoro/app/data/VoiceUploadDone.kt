/*
 * Serializable wrapper that holds one VoiceAsset under the audioAsset key.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable data class VoiceUploadDone(
    val audioAsset: VoiceAsset,
)
