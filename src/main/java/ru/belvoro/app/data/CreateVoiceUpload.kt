/*
 * Opens an upload session for a conversation, declaring a fixed name and type; only the byte count
 * is sent, not the bytes.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.createVoiceUpload(bytes: ByteArray, conversationId: String): VideoSession =
    net.socialApi.createVoiceUpload(
        VoiceUploadBody(
            "voice.m4a",
            "audio/mp4",
            bytes.size,
            conversationId,
        ),
    )
