/*
 * Does nothing when holder is empty; otherwise waits 15 seconds, calls a, clears holder and shows
 * an error.
 */
package app.chat

import androidx.compose.runtime.MutableState as e0_2
import androidx.core.os.CancellationSignal as d_2
import kotlinx.coroutines.delay

class PendingReset(private val repository: AuthRepository, private val holder: e0_2<d_2?>) {
    suspend fun run() {
        val operation = holder.value ?: return
        delay(15000)
        operation.cancel()
        holder.value = null
        repository.showError("Не удалось определить геопозицию")
    }
}
