/*
 * Acts as a timeout for a pending location request held as a CancellationSignal in Compose state.
 * After 15 seconds it cancels that signal, clears the state and reports an error.
 */
package app.chat

import android.os.CancellationSignal
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Waits 15 seconds for a pending location request, then cancels it, clears [resultState] and
 * reports a "couldn't determine location" error through [onError].
 */
class LocationTimeoutAction internal constructor(
    private val onError: (String) -> Unit,
    private val resultState: MutableState<CancellationSignal?>
) {
    suspend operator fun invoke() {
        // The timer starts only when a request is pending.
        val signal = resultState.value ?: return
        delay(15_000L)
        signal.cancel()
        resultState.value = null
        onError("Не удалось определить геопозицию")
    }
}
