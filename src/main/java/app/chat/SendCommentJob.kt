/*
 * Optionally posts a comment on a post, then loads a page of its comments and publishes the result
 * as a JSON string in a Compose state, echoing the request's numeric request field.
 */
package app.chat

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import org.json.JSONArray
import org.json.JSONObject

internal class SendCommentJob(
    private val owner: AuthRepository,
    private val state: MutableState<String?>,
    private val postId: String,
    private val request: JSONObject,
) {
    suspend operator fun invoke() {
        val result = JSONObject().put("request", request.optLong("request"))
        try {
            val text = request.optString("text").trim()
            if (text.isNotEmpty()) {
                // Over-long text throws, so the reply gets only the error flag and nothing is
                // posted.
                require(text.length <= 500)
                owner.socialRepository.createComment(postId, text)
                result.put("sent", true)
            }
            // A blank or missing cursor is passed as null.
            val page = owner.socialRepository.postComments(postId, request.optString("cursor").ifBlank { null })
            result.put("allowed", page.allowComments).put("total", page.total)
                .put("cursor", page.nextCursor ?: JSONObject.NULL)
                .put("items", JSONArray(page.items.map { comment ->
                    JSONObject().put("id", comment.id).put("text", comment.text).put("author", comment.author?.displayName ?: "")
                }))
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            result.put("error", true)
        }
        // Written once per run, whether it succeeded or failed.
        state.value = result.toString()
    }
}
