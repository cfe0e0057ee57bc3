/*
 * Does nothing when holder is empty; otherwise waits 15 seconds, calls cancel, clears holder and shows
 * an error.
 */
package app.chat

import androidx.compose.runtime.MutableState
import androidx.core.os.CancellationSignal
import kotlinx.coroutines.delay

class PendingReset(private val repository: AuthRepository, private val holder: MutableState<CancellationSignal?>) {
    suspend fun run() {
        val operation = holder.value ?: return
        delay(15000)
        operation.cancel()
        holder.value = null
        repository.showError("Не удалось определить геопозицию")
    }
}
