/*
 * Returns a block that suspends until its coroutine is cancelled and then cancels the given call
 * in finally.
 */
package app.update

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import l4.j_2

// Suspends until the coroutine is cancelled, then cancels the given call.
internal fun cancelOnFailure(call: j_2): suspend CoroutineScope.() -> Unit = {
    try {
        awaitCancellation()
    } finally {
        call.cancel()
    }
}
