/*
 * Handles one profile request given as JSON. It echoes the action and request number into a result
 * object, reads optional coordinates with range checks, then dispatches on the action to resolve
 * an address, save the social profile or save network settings through the repository. Validation
 * and repository failures become an "error" field rather than being thrown. Cancellation is
 * rethrown instead. The serialized result is written to resultState only as the last step, so a
 * run publishes at most one value. An unrecognized action yields just the echoed fields.
 */
package app.chat

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import app.chat.toMediaUrl as normalizeMediaUrl
import org.json.JSONObject
import ru.belvoro.app.data.UpdateProfileBody
import ru.belvoro.app.data.UpdateSocialBody

private class ProfileRequestHandler(
    private val repository: AuthRepository,
    private val resultState: MutableState<String?>,
    private val action: String,
    private val request: JSONObject,
) {
    suspend fun run() {
        val result = JSONObject()
        result.put("action", action)
        result.put("request", request.optLong("request"))
        var lat: Double? = null
        var lng: Double? = null
        try {
            // Latitude must lie within ±85 and longitude within ±180. A value such as lat 90, a
            // missing key or a non-number gives null here, not an error.
            lat = optDoubleInRange(request, "lat", 85.0)
            lng = optDoubleInRange(request, "lng", 180.0)
            when (action) {
                "profileAddress" -> {
                    // A blank query is passed as null, and each coordinate from the lookup falls
                    // back to the request's own value.
                    val resolved = repository.resolveLocation(optTrimmedString(request, "query").ifEmpty { null }, lat, lng)
                    result.put("lat", resolved.lat ?: lat)
                    result.put("lng", resolved.lng ?: lng)
                    result.put("region", resolved.region ?: "")
                    result.put("city", resolved.city ?: "")
                    result.put("street", resolved.street ?: "")
                    result.put("house", resolved.house ?: "")
                }
                "saveSocialProfile" -> {
                    val profileName = optTrimmedString(request, "name")
                    // Length is counted after trimming, so "  Al " counts as 2 characters and
                    // passes.
                    require(profileName.length in 2..40) { "Имя должно содержать от 2 до 40 символов" }
                    // lat and lng are null when missing or out of range, so a point outside the
                    // limits fails this check.
                    require(optTrimmedString(request, "city").isNotEmpty() && optTrimmedString(request, "street").isNotEmpty() && lat != null && lng != null) { "Укажите город, улицу и точку на карте" }
                    // When "interests" is absent the list stays null. Otherwise only ids of 1 to
                    // 128 letters, digits, underscores or hyphens survive, and at most 12 are
                    // kept.
                    val interests = request.optJSONArray("interests")?.let { array ->
                        ArrayList(
                            (0 until array.length())
                                .map { index -> array.optString(index) }
                                .filter { id -> Pattern.compile("[A-Za-z0-9_-]{1,128}").matcher(id).matches() },
                        ).distinct().take(12)
                    }
                    // The "about" text goes into both bodies, and a blank avatar or cover becomes
                    // null before normalization.
                    repository.updateProfile(
                        UpdateProfileBody(profileName, optTrimmedString(request, "about"), optTrimmedString(request, "avatar").takeIf(String::isNotBlank).normalizeMediaUrl(), optTrimmedString(request, "cover").takeIf(String::isNotBlank).normalizeMediaUrl()),
                        UpdateSocialBody(optTrimmedString(request, "about"), optTrimmedString(request, "city"), optTrimmedString(request, "region"), optTrimmedString(request, "street"), optTrimmedString(request, "house"), lat, lng, optTrimmedString(request, "birthday"), interests = interests),
                    )
                }
                "saveSocialNetwork" -> {
                    // A missing radius defaults to -1, which is not in the allowed set, so it
                    // fails with the selection message; a value such as 3 fails too.
                    val radius = request.optInt("radius", -1)
                    require(radius in listOf(0, 2, 5, 10, 25, 50, 100)) { "Выберите радиус поиска" }
                    repository.updateSocial(
                        UpdateSocialBody(
                            notifyFriendRequests = request.optBoolean("notifyFriendRequests"),
                            showProfileToNeighbors = request.optBoolean("showProfileToNeighbors"),
                            searchRadiusKm = radius,
                            showDistrict = request.optBoolean("showDistrict"),
                            showPhotos = request.optBoolean("showPhotos"),
                            showFriendsList = request.optBoolean("showFriendsList"),
                            allowMessagesFromAnyone = request.optBoolean("allowMessagesFromAnyone"),
                            notifyMessages = request.optBoolean("notifyMessages"),
                            notifySystem = request.optBoolean("notifySystem"),
                            notifyBilling = request.optBoolean("notifyBilling"),
                            notifyGroupPosts = request.optBoolean("notifyGroupPosts"),
                        ),
                    )
                }
            }
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            // Failed require checks arrive here, and their message becomes the error text.
            result.put("error", cause.message ?: "Не удалось выполнить запрос")
        }
        resultState.value = result.toString()
    }

    // Returns the value only if it is finite and lies within [-limit, limit].
    private fun optDoubleInRange(json: JSONObject, key: String, limit: Double): Double? {
        val value = json.optDouble(key)
        return if (value.isInfinite() || value.isNaN() || !(-limit <= value) || !(value <= limit)) null else value
    }

    private fun optTrimmedString(json: JSONObject, key: String): String =
        json.optString(key).trim()
}

/** The page's profileAddress, saveSocialProfile and saveSocialNetwork actions. */
suspend fun saveProfileSettings(repository: AuthRepository, resultState: MutableState<String?>, action: String, request: JSONObject) =
    ProfileRequestHandler(repository, resultState, action, request).run()
