/*
 * Sends a friend request to targetId and publishes a JSON result with phase "add", the echoed
 * request number and the target id. An "error" field is added if the call fails, and cancellation
 * is rethrown without publishing anything.
 */
package app.chat

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import org.json.JSONObject

private class FriendRequestSender(
    private val repository: AuthRepository,
    private val resultState: MutableState<String?>,
    private val targetId: String,
    private val request: JSONObject,
) {
    suspend fun run() {
        val result = JSONObject()
            .put("request", request.optInt("request"))
            .put("phase", "add")
            .put("id", targetId)
        try {
            repository.addFriend(targetId)
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            result.put("error", cause.message ?: "Не удалось отправить заявку")
        }
        resultState.value = result.toString()
    }
}

/** The page's peopleAdd action. */
suspend fun addPerson(repository: AuthRepository, resultState: MutableState<String?>, targetId: String, request: JSONObject) =
    FriendRequestSender(repository, resultState, targetId, request).run()
