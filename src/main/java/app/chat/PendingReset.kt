/*
 * Does nothing when holder is empty; otherwise waits 15 seconds, calls a, clears holder and shows
 * an error.
 */
package app.chat

import O.e0_2
import h1.d_2
import kotlinx.coroutines.delay

class PendingReset(private val repository: AuthRepository, private val holder: e0_2<d_2?>) {
    suspend fun run() {
        val operation = holder.value ?: return
        delay(15000)
        operation.a()
        holder.value = null
        repository.showError("Не удалось определить геопозицию")
    }
}
