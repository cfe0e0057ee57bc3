/*
 * Queues the push workers: a call action (verify or reject) for the signed-in user, and the push
 * token registration. Both wait for a network connection.
 */
package work

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.di.SingletonComponentImpl
import inject.AppEntryPoints
import ru.belvoro.app.push.IncomingCallWorker
import ru.belvoro.app.push.RegisterPushWorker

object PushWork {
    /**
     * Shared by both requests: each worker starts only once the device has a connected network.
     */
    private val network = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

    fun sendCallAction(context: Context, callId: String, action: String) {
        val ep = AppEntryPoints.getAppEntryPoint(context) as SingletonComponentImpl
        // The signed-in user's id is read when the work is queued and passed as "owner", so the
        // worker acts for the account that was current at that moment.
        val owner = ep.tokenStoreProvider.get().userId()
        val request = OneTimeWorkRequestBuilder<IncomingCallWorker>()
            .setInputData(workDataOf("callId" to callId, "action" to action, "owner" to owner))
            .setConstraints(network)
            .build()
        // The unique name joins action and call id, e.g. "call-reject-abc": queueing the same
        // action for the same call again replaces the pending request, while the other action for
        // that call queues separately.
        WorkManager.getInstance(context).enqueueUniqueWork("call-$action-$callId", ExistingWorkPolicy.REPLACE, request)
    }

    fun registerPushToken(context: Context) {
        val request = OneTimeWorkRequestBuilder<RegisterPushWorker>()
            .setConstraints(network)
            .build()
        // One fixed name, so a new registration replaces any still waiting and at most one is
        // queued.
        WorkManager.getInstance(context).enqueueUniqueWork("register-push", ExistingWorkPolicy.REPLACE, request)
    }
}
