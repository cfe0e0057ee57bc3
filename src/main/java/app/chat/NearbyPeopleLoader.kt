/*
 * Searches for people near an optional point and radius, then publishes one JSON result tagged
 * with the request id and phase "list". Each person becomes an object with the following fields:
 * an id, a name that falls back to a placeholder when blank or absent, a distance or JSON null,
 * and a normalized avatar URL or an empty string. Failures other than cancellation become an
 * "error" field, while cancellation skips publishing.
 */
package app.chat

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import org.json.JSONArray
import org.json.JSONObject

private class NearbyPeopleLoader(
    private val requestId: Int,
    private val repository: AuthRepository,
    private val lat: Double?,
    private val lng: Double?,
    private val radius: Int?,
    private val resultState: MutableState<String?>,
) {
    suspend fun run() {
        val result = JSONObject()
            .put("request", requestId)
            .put("phase", "list")
        try {
            val (used, people) = repository.searchPeople(lat, lng, radius)
            result.put("radius", used)
            result.put(
                "people",
                JSONArray(
                    people.map { person ->
                        JSONObject()
                            .put("id", person.id)
                            .put("name", (person.displayName ?: "").ifBlank { "Без имени" })
                            .put("distance", person.distanceKm ?: JSONObject.NULL)
                            .put("avatar", person.avatarUrl.toMediaUrl() ?: "")
                    },
                ),
            )
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            result.put("error", cause.message ?: "Не удалось загрузить список людей")
        }
        resultState.value = result.toString()
    }
}

/** The page's peopleSearch action. */
suspend fun searchPeople(requestId: Int, repository: AuthRepository, lat: Double?, lng: Double?, radius: Int?, resultState: MutableState<String?>) =
    NearbyPeopleLoader(requestId, repository, lat, lng, radius, resultState).run()
