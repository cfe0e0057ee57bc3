/*
 * Sends a like or unlike for one post and copies the server's liked flag and count onto every held
 * copy of that post: interests, feed, the posts map and the view model. A JSON response keyed by
 * post id and request number is then appended to a bounded output list, whether the call succeeded
 * or failed.
 */
package app.chat

import java.util.concurrent.CancellationException

import org.json.JSONObject

import androidx.compose.runtime.MutableState
import ru.belvoro.app.data.LikeResult
import ru.belvoro.app.data.SocialPost

internal class LikeToggleTask(
    private val postId: String,
    private val requestJson: JSONObject,
    private val repository: ChatViewModel,
    private val interests: MutableState<List<SocialPost>>,
    private val feed: MutableState<List<SocialPost>>,
    private val posts: MutableState<Map<String, SocialPost>>,
    private val output: MutableState<List<String>>,
) {
    suspend operator fun invoke() {
        // optLong yields 0 when the request field is missing.
        val response = JSONObject().put("id", postId).put("request", requestJson.optLong("request"))
        try {
            val nextLiked = requestJson.optBoolean("liked")
            val result: LikeResult = repository.socialRepository.setLike(postId, nextLiked)
            val update = { p: SocialPost ->
                if (p.id == postId) p.copy(likedByMe = result.liked, likesCount = result.likesCount) else p
            }
            interests.value = interests.value.map(update)
            feed.value = feed.value.map(update)
            // The map is rewritten only if it already holds postId, so a post absent from it is
            // never added.
            posts.value[postId]?.let { post ->
                posts.value = posts.value + (postId to update(post))
            }
            repository.updatePost(postId, update)
            response.put("liked", result.liked).put("likesCount", result.likesCount)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // On failure no list or map is changed, and the response carries just id, request and
            // error true.
            response.put("error", true)
        }
        // Only the 8 most recent responses are kept
        output.value = (output.value + response.toString()).takeLast(8)
    }
}
