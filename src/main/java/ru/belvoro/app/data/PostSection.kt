/*
 * Serializable post section with an optional order, alignment, and audio and video assets.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/**
 * Fields missing when decoding take their defaults, so an empty object becomes an empty text
 * section.
 */
@Serializable
data class PostSection(
    val type: String = "text",
    val content: String = "",
    val order: Int? = null,
    val align: String? = null,
    val audioAsset: PostAudioEditRef? = null,
    val videoAsset: ChannelVideoAsset? = null
)
