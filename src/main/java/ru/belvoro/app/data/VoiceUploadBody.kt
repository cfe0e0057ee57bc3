/*
 * Serializable request giving the file name, MIME type, expected byte count and conversation id,
 * with kind defaulting to voice.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable data class VoiceUploadBody(
    val fileName: String,
    val mimeType: String,
    val bytesExpected: Long,
    val conversationId: String,
    val kind: String = "voice",
)
