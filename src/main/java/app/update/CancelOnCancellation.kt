/*
 * Returns a block that suspends until its coroutine is cancelled and then cancels the given call
 * in finally.
 */
package app.update

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import okhttp3.Call

// Suspends until the coroutine is cancelled, then cancels the given call.
internal fun cancelOnCancellation(call: Call): suspend CoroutineScope.() -> Unit = {
    try {
        awaitCancellation()
    } finally {
        call.cancel()
    }
}
