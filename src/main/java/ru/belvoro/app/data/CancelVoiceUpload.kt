/*
 * Cancels an upload session by its id; the response body is closed unread.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.cancelVoiceUpload(session: VideoSession) {
    net.socialApi.cancelVoiceUpload(session.id).close()
}
