/*
 * Asks the server to cancel a video session and swallows any failure from that call.
 */
package ru.belvoro.app.data

internal suspend fun cancelVideoSession(repository: SocialRepository, session: VideoSession) {
    runCatching { repository.net.socialApi.cancelVideo(session.id) }
}
