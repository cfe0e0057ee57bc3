/*
 * Loads the account's interests and converts each with interestToJson. The result
 * is published as one JSON string, tagged with the caller's action, into a Compose state. On
 * failure the string carries a fixed error text instead of items. Cancellation is rethrown and
 * leaves the state untouched.
 */
package app.chat

import java.util.concurrent.CancellationException

import org.json.JSONArray
import org.json.JSONObject

import androidx.compose.runtime.MutableState
import ru.belvoro.app.data.InterestDto

internal class InterestsLoadTask(
    private val action: String,
    private val repository: ChatViewModel,
    private val resultState: MutableState<String?>,
) {
    suspend operator fun invoke() {
        val response = JSONObject().put("action", action)
        try {
            val data: Iterable<InterestDto> = repository.accountRepository.interests()
            val items = data.map { entry -> interestToJson(entry) }
            response.put("items", JSONArray(items))
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            response.put("error", "Не удалось загрузить интересы")
        }
        resultState.value = response.toString()
    }
}
