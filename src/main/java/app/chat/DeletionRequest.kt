/*
 * Runs an account action and stores a JSON outcome holding either ok or a notice.
 */
package app.chat

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import org.json.JSONObject

suspend fun runAccountAction(
  viewModel: AuthRepository,
  resultState: MutableState<String?>,
  action: String,
  request: JSONObject,
) {
  // A deletion request needs explicit consent and the confirmation phrase
  if (action == "requestDeletion" && (!request.optBoolean("understood") || request.optString("phrase") != "УДАЛИТЬ")) return
  // A rejected deletion never reaches here, so resultState keeps its old value, and a missing
  // request number becomes 0.
  val result = JSONObject().put("action", action).put("request", request.optLong("request"))
  try {
    viewModel.onAccountAction(action, request.optString("phone"), request.optString("code"))
    result.put("ok", true)
  } catch (exception: CancellationException) {
    throw exception
  } catch (exception: Exception) {
    // Failures still set resultState, using the exception message or a fixed fallback notice.
    result.put("notice", exception.message ?: "Не удалось выполнить запрос")
  }
  resultState.value = result.toString()
}
