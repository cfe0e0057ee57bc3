/*
 * Fetches one catalog page using the location, radius, query and page taken from the params. It
 * publishes the response JSON, or an error object, tagged with the request number and page.
 */
package app.chat

import java.util.concurrent.CancellationException
import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal suspend fun CatalogPageFetcher(params: JSONObject,
  repository: ChatViewModel,
  resultState: MutableState<String?>) {
  val page = params.optInt("page", 1)
  val json = try {
    // The query is cut to 100 characters, and missing coordinates fall back to fixed defaults.
    val response = repository.messengerRepository.catalogPage(
      lat = params.optDouble("lat", 55.7558),
      lng = params.optDouble("lng", 37.6176),
      radius = params.optInt("radius"),
      query = params.optString("query").take(100),
      page = page
    )
    JSONObject(response.toString())
  } catch (error: CancellationException) {
    throw error
  }
  catch (error: Exception) {
    JSONObject().put("error", true)
  }
  resultState.value = json.put("request", params.optInt("request")).put("requestedPage", page).toString()
}
