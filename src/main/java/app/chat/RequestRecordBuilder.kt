/*
 * Builds a JSON record of a request id and its request number, then appends it to a rolling list
 * of at most eight strings. When listings exist and a contact's conversation matches the id, it
 * first attaches that id's missed call times.
 */
package app.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.util.concurrent.CancellationException
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun RequestRecordBuilder(
  requestId: String,
  request: JSONObject,
  hasListings: Boolean,
  repository: ChatViewModel,
  listingState: State<UiState>,
  requestsState: MutableState<List<String>>
) {
  val record = JSONObject().put("id", requestId).put("request", request.optLong("request"))
  // Every branch appends and keeps the last eight: with eight stored, a ninth push drops the
  // oldest.
  if (!hasListings) requestsState.value = (requestsState.value + record.toString()).takeLast(8)
  else if (listingState.value.contacts.none { it.conversationId == requestId }) requestsState.value = (requestsState.value + record.toString()).takeLast(8)
  else try {
    record.put("missed", JSONArray(repository.getMissedCallTimes(requestId)))
  } catch (error: CancellationException) {
    throw error
  }
  catch (error: Exception) {
    // the record is stored without the missed entries
  }
  .also { requestsState.value = (requestsState.value + record.toString()).takeLast(8) }
}
