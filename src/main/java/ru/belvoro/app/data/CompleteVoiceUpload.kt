/*
 * Finishes an upload session by its id and returns the server's completion result.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.completeVoiceUpload(session: VideoSession): VoiceUploadDone =
    net.socialApi.completeVoiceUpload(session.id)
