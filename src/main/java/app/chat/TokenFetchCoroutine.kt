/*
 * Chains the session's user id, a token request and a single open-and-close of the data source,
 * and returns nothing to the caller.
 */
package app.chat

import android.content.Context
import java.util.concurrent.CancellationException

// Fetches a web-access token and opens the video data source once to read its size.
// Failures other than cancellation are ignored.
suspend fun prefetchVideo(appContext: Context, videoUrl: String, state: StateHolder, viewModel: ChatViewModel) {
    try {
        val userId = state.userId
        val token = viewModel.accountRepository.webAccess()
        val authorization = "Bearer $token"
        PostVideoDataSource(appContext, userId.orEmpty(), videoUrl, authorization).use { it.size }
    } catch (e: CancellationException) {
        // Rethrowing keeps coroutine cancellation working, since the generic catch below would
        // otherwise swallow it.
        throw e
    } catch (e: Exception) {
        // best-effort: failure is ignored
    }
}

/** Fetches the start of a private post video ahead of playback. */
suspend fun warmPrivateVideo(context: Context, token: String, media: MediaItem, viewModel: ChatViewModel) =
    prefetchVideo(context, media.url, viewModel.state.value, viewModel)
