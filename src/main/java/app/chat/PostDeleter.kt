/*
 * Deletes a post on the server and, on success, removes it from posts, profile posts, cache and
 * stats, rebuilding the media with gridItems(false) results ahead of gridItems(true)
 * results. On any failure, local lists stay untouched.
 */
package app.chat

import androidx.compose.runtime.MutableState
import gallery.gridItems
import kotlinx.coroutines.CancellationException
import org.json.JSONObject
import ru.belvoro.app.data.SocialPost

internal suspend fun ChatViewModel.runPostDeleter(
    postId: String,
    post: SocialPost,
    channelPosts: MutableState<List<SocialPost>>,
    channelMedia: MutableState<List<GridMedia>>,
    profilePosts: MutableState<List<SocialPost>>,
    postCache: MutableState<Map<String, SocialPost>>,
    postStats: MutableState<Map<String, String>>,
    deleteResult: MutableState<String?>,
) {
    val body = JSONObject()
    body.put("id", postId)
    try {
        deletePost(postId, post.group?.id)
        channelPosts.value = channelPosts.value.filter { p -> p.id != postId }
        val photoCells = gridItems(true, channelPosts.value)
        val videoCells = gridItems(false, channelPosts.value)
        channelMedia.value = videoCells + photoCells

        profilePosts.value = profilePosts.value.filter { p -> p.id != postId }
        postCache.value = postCache.value - postId
        postStats.value = postStats.value - postId


    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        body.put("error", true)
    }
    // Set after success or failure, as JSON holding the id plus an error flag on failure;
    // cancellation rethrows without setting it.
    deleteResult.value = body.toString()
}
