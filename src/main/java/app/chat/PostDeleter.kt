/*
 * Deletes a post on the server and, on success, removes it from posts, recent posts, likes and
 * reactions, rebuilding the feed with selectPosts(false) results ahead of selectPosts(true)
 * results. On any failure, local lists stay untouched.
 */
package app.chat

import androidx.compose.runtime.MutableState
import gallery.gridItems as selectPosts
import kotlinx.coroutines.CancellationException
import org.json.JSONObject
import ru.belvoro.app.data.SocialPost

internal suspend fun ChatViewModel.runPostDeleter(
    postId: String,
    post: SocialPost,
    posts: MutableState<List<SocialPost>>,
    feed: MutableState<List<GridMedia>>,
    recentPosts: MutableState<List<SocialPost>>,
    likes: MutableState<Map<String, SocialPost>>,
    reactions: MutableState<Map<String, String>>,
    result: MutableState<String?>,
) {
    val body = JSONObject()
    body.put("id", postId)
    try {
        deletePost(postId, post.group?.id)
        posts.value = posts.value.filter { p -> p.id != postId }
        val myPosts = selectPosts(true, posts.value)
        val otherPosts = selectPosts(false, posts.value)
        feed.value = otherPosts + myPosts

        recentPosts.value = recentPosts.value.filter { p -> p.id != postId }
        likes.value = likes.value - postId
        reactions.value = reactions.value - postId


    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        body.put("error", true)
    }
    // Set after success or failure, as JSON holding the id plus an error flag on failure;
    // cancellation rethrows without setting it.
    result.value = body.toString()
}
