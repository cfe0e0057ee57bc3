/*
 * Fetches a post for a request, caches it and stores a JSON reply keyed by post id. Both maps hold
 * at most 30 entries.
 */
package app.chat

import java.util.concurrent.CancellationException
import org.json.JSONObject
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ru.belvoro.app.data.SocialPost

internal suspend fun ChatViewModel.loadPost(
    id: String,
    knownMediaUrls: MutableSet<String>,
    postDetailLoads: MutableSet<String>,
    request: JSONObject,
    postCache: MutableState<Map<String, SocialPost>>,
    scope: CoroutineScope,
    videoWarmJob: MutableState<Job?>,
    currentState: State<UiState>,
    context: Context,
    postDetails: MutableState<Map<String, String>>,
) {
    val result = JSONObject().put("id", id)
    try {
        try {
            // Calls the one-argument overload. An id that is fetched again keeps its earlier map
            // position, so eviction follows first insertion.
            val post = loadPost(id)
            // Ограничиваем кэш постов последними 30 записями.
            postCache.value = ((postCache.value + (id to post)).entries.toList().takeLast(30))
                .associate { it.key to it.value }
            result.put("post", postsToJson(listOf(post), knownMediaUrls).getJSONObject(0))
            warmPostVideo(scope, videoWarmJob, currentState, context, this@loadPost, post)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            result.put("error", true)
        }
    } finally {
        // Runs on success, failure or cancellation, so the id never stays marked as loading.
        postDetailLoads.remove(id)
    }
    // Ответы тоже храним только для последних 30 запросов.
    val message = result.put("request", request.optLong("request")).toString()
    val bounded = (postDetails.value + (id to message)).toList().takeLast(30).associate { it.first to it.second }
    postDetails.value = bounded
}
