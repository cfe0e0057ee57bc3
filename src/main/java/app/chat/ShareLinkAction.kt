/*
 * Runs one share request described by a JSON object and records the outcome as a JSON string in a
 * Compose state list. invoke first validates the link and target and checks phone verification for
 * chat modes. It then either performs the share through the clipboard or the repository, or lists
 * the targets for the mode when the request has no "to" key. Any exception other than cancellation
 * becomes an "error" field, so a completed run appends exactly one entry.
 */
package app.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shares a link to a publication for a request: copies it to the clipboard, posts it to a
 * channel or sends it to a direct/group chat, or lists the available targets when no target
 * was given. The JSON result or error is appended to [resultState], keeping the last 8 entries.
 * Coroutine cancellation is rethrown so it is not reported as a failed share.
 */
class ShareLinkAction internal constructor(
    private val request: JSONObject,
    private val postId: String,
    private val phoneVerified: Boolean,
    private val viewModel: AuthRepository,
    private val context: Context,
    private val resultState: MutableState<List<String>>
) {
    suspend operator fun invoke() {
        // Every response echoes the request id so results can be matched to requests; optLong
        // yields 0 when the key is absent.
        val response = JSONObject().put("request", request.optLong("request"))
        val mode = request.optString("mode")
        val to = request.optString("to")
        try {
            // An empty "to" passes this check, which lets a channel post go to the user's own
            // page; a non-empty target must pass isUuid, like the link.
            if (postId.isUuid().not() || to.isNotEmpty() && to.isUuid().not()) {
                throw IllegalArgumentException("Получатель недоступен")
            }
            // This runs before the has("to") branch, so listing friends or groups also requires a
            // verified phone.
            if (mode in listOf("friends", "groups") && !phoneVerified) {
                throw IllegalStateException("Подтвердите телефон в редактировании профиля")
            }
            // has("to") separates an absent key from an empty string: "to": "" still shares, while
            // omitting the key lists targets instead.
            if (request.has("to")) {
                // A mode matching no branch still succeeds, and its response carries only the
                // request id.
                when {
                    mode == "copy" -> {
                        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                            .setPrimaryClip(ClipData.newPlainText("Ссылка на публикацию", AuthRepository.buildPostUrl(postId)))
                        response.put("notice", "Ссылка скопирована")
                    }
                    mode == "channels" -> {
                        // An empty target is passed as null, and the notice then names the user's
                        // own page rather than a channel.
                        viewModel.sendToChannel(postId, to.ifEmpty { null })
                        response.put("notice", if (to.isEmpty()) "Опубликовано на вашей странице" else "Опубликовано в канале")
                    }
                    mode == "friends" || mode == "groups" -> {
                        // Chat sends need a real target even though the UUID check above accepted
                        // an empty one.
                        to.takeIf { it.isNotEmpty() } ?: throw IllegalArgumentException("Чат недоступен")
                        viewModel.sendDirectMessage(postId, to, mode == "groups")
                        response.put("notice", if (mode == "groups") "Ссылка отправлена в группу" else "Ссылка отправлена в личные сообщения")
                    }
                }
            } else {
                // Each (id, name) pair from the repository becomes an object with "id" and "name"
                // keys, keeping the repository's order.
                response.put("rows", JSONArray(viewModel.loadItemsFor(mode).map { (id, name) -> JSONObject().put("id", id).put("name", name) }))
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            response.put("error", error.message ?: "Не удалось поделиться")
        }
        // Assigning a new list notifies Compose; for example, a ninth entry added to eight pushes
        // out the oldest.
        resultState.value = (resultState.value + response.toString()).takeLast(8)
    }
}

private fun String.isUuid() = uuid(this)
