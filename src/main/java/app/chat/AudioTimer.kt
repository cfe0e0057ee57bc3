/*
 * Refreshes elapsedState every second while the call stays in the audio phase.
 */
package app.chat

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import app.call2.CallStatus
import app.call2.CallUiState
import app.call2.elapsedSeconds
import kotlinx.coroutines.delay

suspend fun AudioTimer(startTime: Long?, state: CallUiState, elapsedState: MutableState<Int?>) {
  do {
    val realtime = SystemClock.elapsedRealtime()
    elapsedState.value = elapsedSeconds(startTime, realtime)
    // The value is written before this check, so even a stopped timer publishes one reading.
    if (startTime == null || state.phase != CallStatus.Audio) return
    delay(1000)
  } while (true)
}
