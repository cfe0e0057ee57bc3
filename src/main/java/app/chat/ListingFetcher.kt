/*
 * Loads one listing by id and publishes a JSON record with the id, the request number, and either
 * the listing payload or an error flag. The result state is set once, whether the load worked or
 * failed.
 */
package app.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.util.concurrent.CancellationException
import org.json.JSONObject

internal suspend fun fetchListing(listingId: String,
  request: JSONObject,
  repository: ChatViewModel,
  currentState: State<UiState>,
  resultState: MutableState<String?>) {
  val record = JSONObject().put("id", listingId).put("request", request.optInt("request"))
  try {
    val listing = JSONObject(repository.messengerRepository.listing(listingId).toString())
    val ownUserId = currentState.value.ownUserId
    record.put(
      "listing",
      listingToJson(listing, ownUserId != null && listing.optJSONObject("seller")?.optString("id") == ownUserId)
    )
  } catch (error: CancellationException) {
    throw error
  }
  catch (error: Exception) {
    record.put("error", true)
  }
  .also { resultState.value = record.toString() }
}
