/*
 * Receives a location result and either reports its coordinates or reports an error. When the
 * network provider returns null, it requests the location again with the gps provider.
 */
package app.chat

import android.content.Context
import android.location.Location
import android.os.CancellationSignal
import app.voice.VoiceHelpers.Companion.requestLocationUpdate as requestDeviceLocation

/** Обработчик результата запроса геопозиции: если сеть не дала координат, повторяет запрос по GPS. */
class LocationResultListener(
    private val onError: (String) -> Unit,
    private val onResult: (lat: Double, lon: Double) -> Unit,
    private val locationLoadingState: androidx.compose.runtime.MutableState<CancellationSignal?>,
    private val context: Context,
    private val cancellationSignal: CancellationSignal,
    private val provider: String,
) : androidx.core.util.Consumer<Location?> {
    override fun accept(value: Location?) {
        // After cancellation, late results are ignored and the loading state is left untouched.
        if (cancellationSignal.isCanceled) return
        if (value != null) {
            locationLoadingState.value = null
            onResult(value.latitude, value.longitude)
        } else if (provider == "network") {
            // Passes the same callbacks, loading state and cancellation signal to the gps request.
            // The loading state stays set until that request answers.
            requestDeviceLocation(onError, onResult, locationLoadingState, context, cancellationSignal, "gps")
        } else {
            locationLoadingState.value = null
            onError("Не удалось определить геопозицию")
        }
    }
}
