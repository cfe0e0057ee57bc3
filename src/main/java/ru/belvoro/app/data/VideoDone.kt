package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/** Ссылка на готовый ролик. */
@Serializable
data class VideoDone(
    val url: String? = null,
    val publicUrl: String? = null,
    val videoAssetId: String? = null,
    val videoAsset: VideoAssetRef? = null,
)
