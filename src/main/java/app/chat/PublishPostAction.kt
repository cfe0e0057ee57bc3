/*
 * Publishes a post described by a JSON payload: category labels become interest ids, the rewritten
 * payload goes to the social repository, and the result is written into the view model's shared
 * state, either as a success notice with an updated feed or as an error.
 */
package app.chat

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject

class PublishPostAction(private val viewModel: ChatViewModel, private val payload: JSONObject) {
    suspend fun run() {
        // Without auth it returns silently and sets no error.
        if (!viewModel.state.value.authed) return
        try {
            val interests = viewModel.socialRepository.publicationInterests()
            val categories = payload.optJSONArray("categories") ?: JSONArray()
            val interestIds = buildList {
                for (i in 0 until categories.length()) {
                    // Labels match case-insensitively; unknown labels are dropped, and two labels
                    // naming one interest add its id twice.
                    interests.firstOrNull { it.label.equals(categories.optString(i), ignoreCase = true) }?.id?.let(::add)
                }
            }
            // The IllegalArgumentException from require is caught below and shown as the
            // publication error.
            require(interestIds.isNotEmpty()) { "Выберите хотя бы одну категорию сайта" }
            payload.remove("categories")
            payload.put("interests", JSONArray(interestIds))
            // The payload is converted from org.json to kotlinx by serializing and reparsing it.
            val raw = Json.parseToJsonElement(payload.toString()) as JsonObject
            val published = viewModel.socialRepository.publishInterfacePost(raw)
            val pendingModeration = published.moderationStatus == "pending"
            // If the state changes meanwhile, compareAndSet fails and the loop recomputes from the
            // new state. A pending post leaves the feed unchanged; otherwise it goes first,
            // replacing any post with the same id.
            do {
                val current = viewModel.state.value
                val nextVersion = current.interfacePublicationVersion + 1
                val nextPosts = if (pendingModeration) current.feedPosts
                else listOf(published) + current.feedPosts.filterNot { it.id == published.id }
            } while (!viewModel.state.compareAndSet(
                    current,
                    current.copy(
                        feedPosts = nextPosts,
                        interfacePublicationVersion = nextVersion,
                        interfacePublicationError = null,
                        interfacePublicationNotice = if (pendingModeration) "Публикация отправлена на модерацию" else "Публикация сохранена",
                    ),
                )
            )
        } catch (e: Exception) {
            // Cancellation is rethrown so that a cancelled coroutine is not reported as a failed
            // publication.
            if (e is CancellationException) throw e
            // The version bump makes a repeated identical error a distinct state value.
            viewModel.state.update {
                it.copy(
                    interfacePublicationFailureVersion = it.interfacePublicationFailureVersion + 1,
                    interfacePublicationError = ChatViewModel.errorMessage(e),
                )
            }
        }
    }
}
