/*
 * Tells the server a post was viewed, swallowing every failure except cancellation, which is
 * rethrown so the coroutine can stop.
 */
package app.chat

import java.util.concurrent.CancellationException

internal class MarkPostViewedJob(
    private val owner: AuthRepository,
    private val postId: String,
) {
    suspend operator fun invoke() {
        try {
            owner.socialRepository.markPostViewed(postId)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // Failing to mark a post as viewed is ignored.
        }
    }
}
