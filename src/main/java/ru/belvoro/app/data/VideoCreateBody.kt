/*
 * Serializable body describing a file: name, MIME type and expected byte count.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class VideoCreateBody(
    val fileName: String,
    val mimeType: String,
    val bytesExpected: Long
)
