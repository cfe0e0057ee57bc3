/*
 * Builds a profileLocation JSON result from the request id and coordinates, then asks the
 * repository to resolve an address and appends its parts. Each completed run writes one JSON
 * string to resultState, with or without the address.
 */
package app.chat

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.util.concurrent.CancellationException

// Дополняет координаты адресом и отдает результат в resultState как JSON.
private class ProfileLocationUpdate(
    private val requestId: Long?,
    private val latitude: Double,
    private val longitude: Double,
    private val repository: AuthRepository,
    private val resultState: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    constructor(requestId: Long?, latitude: Double, longitude: Double, repository: AuthRepository, resultState: MutableState<String?>, continuation: Continuation<*>?) :
        this(requestId, latitude, longitude, repository, resultState)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val result = JSONObject()
            .put("action", "profileLocation")
            .put("request", requestId!!)
            .put("lat", latitude)
            .put("lng", longitude)

        val address = try {
            repository.resolveLocation(null, latitude, longitude)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // Без адреса отдаем только координаты.
            resultState.value = result.toString()
            return
        }

        try {
            result
                .put("region", address.region ?: "")
                .put("city", address.city ?: "")
                .put("street", address.street ?: "")
                .put("house", address.house ?: "")
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // При ошибке отдаем то, что успели добавить.
        }

        resultState.value = result.toString()
    }
}
