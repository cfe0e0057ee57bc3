/*
 * Handles one edit request for a listing, group or post. In the "editSave" phase it sends the
 * edited fields and returns the saved item. Otherwise it loads the current item as an edit model,
 * after checking that the signed-in user owns it. Results and errors go into one JSON object whose
 * "phase" is "saved" or "load", and its text is written to editResult. Post saves also patch the
 * shared posts, feed and cache state.
 */
package app.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject
import ru.belvoro.app.data.SocialPost

internal suspend fun loadOrSaveEdit(
    request: JSONObject, itemId: String, kind: String, phase: String,
    viewModel: ChatViewModel,
    knownMediaUrls: MutableSet<String>,
    profilePosts: MutableState<List<SocialPost>>,
    channelPosts: MutableState<List<SocialPost>>,
    postCache: MutableState<Map<String, SocialPost>>,
    currentState: State<UiState>,
    editResult: MutableState<String?>,
) {
    // Echoes the request number, id and kind so the receiver can match this reply to its request.
    val out = JSONObject()
        .put("request", request.optInt("request"))
        .put("id", itemId)
        .put("kind", kind)
        .put("phase", if (phase == "editSave") "saved" else "load")
    try {
        if (phase == "editSave") {
            // Converts the org.json fields object to a kotlinx JsonObject by round-tripping it
            // through text, which is the form the repository calls below receive.
            val fields = Json.parseToJsonElement(request.getJSONObject("fields").toString()) as JsonObject
            if (kind == "listing") {
                val response = viewModel.messengerRepository.updateListing(itemId, fields)
                val result = JSONObject(response.toString())
                out.put("listing", result.toListingJson(true))
                // When the server holds the listing for moderation, its message is passed on as a
                // notice.
                if (result.optBoolean("moderationHold")) out.put("notice", result.optString("message"))
            } else if (kind == "group") {
                // A group save adds nothing to the reply beyond the echoed fields.
                viewModel.editGroup(itemId, fields)
            } else {
                val saved = viewModel.editPost(itemId, fields)
                // Replaces the saved post by id in both lists and drops its cache entry, so a
                // later lookup can't return the pre-edit copy.
                profilePosts.value = profilePosts.value.map { if (it.id == itemId) saved else it }
                channelPosts.value = channelPosts.value.map { if (it.id == itemId) saved else it }
                postCache.value = postCache.value - itemId
                out.put("post", listOf(saved).toPostsJson(knownMediaUrls).getJSONObject(0))
            }
        } else if (kind == "listing") {
            val detail = JSONObject(viewModel.messengerRepository.listing(itemId).toString())
            // A null own user id rejects every listing, and the thrown message becomes the reply's
            // error.
            if (currentState.value.ownUserId == null || detail.optJSONObject("seller")?.optString("id") != currentState.value.ownUserId) throw IllegalStateException("Редактировать можно только своё объявление")
            out.put("model", detail.toListingJson(true))
            try {
                // Categories are optional: a failure here is swallowed so the model is still
                // returned, while cancellation is rethrown.
                out.put("listingCategories", JSONArray(viewModel.messengerRepository.listingCategories().map { JSONObject(it.toString()) }))
            } catch (err: CancellationException) { throw err } catch (err: Exception) {
                // A failed category load still returns the model
            }
        } else if (kind == "group") {
            val group = viewModel.socialRepository.group(itemId)
            // Only a myRole of "owner" may edit the group.
            if (group.myRole != "owner") throw IllegalStateException("Редактировать группу может только её владелец")
            out.put("model", JSONObject()
                .put("name", group.name).put("description", group.description).put("visibility", group.visibility).put("postPolicy", group.postPolicy)
                .put("coverUrl", group.coverUrl.toMediaUrl(knownMediaUrls))
                .put("avatarUrl", group.avatarUrl.toMediaUrl(knownMediaUrls)))
        } else {
            val target = viewModel.socialRepository.getPost(itemId)
            // Uses the same ownership rule as listings: the author must match a non-null own user
            // id.
            if (target.author?.id != currentState.value.ownUserId || currentState.value.ownUserId == null) throw IllegalStateException("Редактировать можно только свою публикацию")
            out.put("model", listOf(target).toPostsJson(knownMediaUrls).getJSONObject(0))
            try {
                out.put("categories", JSONArray(viewModel.loadContentInterests().map { it.toCategoryJson() }))
            } catch (err: CancellationException) { throw err } catch (err: Exception) {
                // A failed category load still returns the model
            }
        }
    } catch (err: CancellationException) { throw err } catch (err: Exception) {
        // A failure becomes an "error" field, with a fallback message when the exception has none.
        // Cancellation is rethrown, so nothing is written then.
        out.put("error", err.message ?: "Не удалось выполнить запрос")
    }
    // Reached on both the success and the error paths.
    editResult.value = out.toString()
}
