/*
 * Runs as a suspending block whose scope argument goes unused, and turns the join check into a
 * notification update when the call can no longer be joined.
 */
package app.call

import app.di.SingletonComponentImpl
import kotlinx.coroutines.CoroutineScope
import ru.belvoro.app.push.IncomingCallWorker

/**
 * Checks whether an incoming call can still be joined. If it can't, the call
 * notification is marked as ended.
 */
class IncomingCallLambda(
    private val container: SingletonComponentImpl,
    private val callId: String,
    private val worker: IncomingCallWorker,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Sets currentUserId from the token store before the provider is asked for the call
        // manager again and canJoinCall runs.
        container.callManagerProvider.get().currentUserId = container.tokenStoreProvider.get().userId()
        val callManager = container.callManagerProvider.get()
        if (!callManager.canJoinCall(this.callId)) {
            IncomingCallNotifier.markCallEnded(this.worker.applicationContext, this.callId)
        }
    }
}
