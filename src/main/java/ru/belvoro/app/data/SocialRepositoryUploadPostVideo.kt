/*
 * Uploads a local video file through a server-side session. It creates the session with the file
 * length, sends the chunks on the IO dispatcher, then completes the session and returns its
 * result. On any exception the session is cancelled and the error is rethrown.
 */
package ru.belvoro.app.data

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

suspend fun uploadPostVideo(
    file: File,
    repository: SocialRepository,
    name: String,
    mime: String,
    progress: suspend (Long) -> Unit,
): VideoDone {
    val length = file.length()
    // Empty files and files over 1 GiB are rejected before any session is created.
    require(length in 1..1_073_741_824L)
    val api = repository.net.socialApi
    val session = api.createVideo(VideoCreateBody(name, mime, length))
    try {
        withContext(Dispatchers.IO) {
            uploadPostVideoChunks(file, session, length, repository, progress)
        }
        return repository.net.socialApi.completeVideo(session.id)
    } catch (e: Exception) {
        // Drop the server-side session even if this coroutine is being cancelled.
        withContext(NonCancellable) { cancelVideoSession(repository, session) }
        throw e
    }
}
