/*
 * Runs a call action read from the input data. "reject" sends a reject to the server; any other
 * value, with "verify" as the default, asks the call manager to verify a still-active incoming
 * call. Jobs queued for a different or signed-out user finish as success without doing anything.
 * Server statuses 401, 403, 404 or 409 end the call locally. Other failures retry within the
 * attempt limit.
 */
package ru.belvoro.app.push

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.ListenableWorker.Result
import app.di.SingletonComponentImpl
import inject.AppEntryPoints
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.call.IncomingCallNotifier
import ru.belvoro.app.data.ApiException

class IncomingCallWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val callId = inputData.getString("callId") ?: return Result.failure()
        val action = inputData.getString("action") ?: "verify"
        val entryPoint = AppEntryPoints.getAppEntryPoint(applicationContext) as SingletonComponentImpl
        val tokens = entryPoint.tokenStoreProvider.get()

        // Comparing against "owner" ties the job to the account that queued it. After sign-out or
        // an account switch, the job ends without contacting the server.
        if (!tokens.signedIn() || tokens.userId() != inputData.getString("owner")) {
            return Result.success()
        }

        return try {
            if (action == "reject") {
                entryPoint.messengerRepositoryProvider.get().callAction(callId, "reject")
            } else {
                if (!IncomingCallNotifier.isCallActive(applicationContext, callId)) {
                    return Result.success()
                }

                // verifyIncoming is invoked on the main thread, while the worker itself runs off
                // it.
                withContext(Dispatchers.Main.immediate) {
                    entryPoint.callManagerProvider.get().verifyIncoming(applicationContext, callId)
                }
            }
            Result.success()
        } catch (e: ApiException) {
            handleFailure(e, callId, action)
        } catch (e: Exception) {
            retryOrFail(callId, action)
        }
    }

    private fun handleFailure(e: ApiException, callId: String, action: String): Result {
        return if (e.status in setOf(401, 403, 404, 409)) {
            IncomingCallNotifier.markCallEnded(applicationContext, callId)
            Result.success()
        } else {
            retryOrFail(callId, action)
        }
    }

    private fun retryOrFail(callId: String, action: String): Result {
        // runAttemptCount starts at 0, so attempts 0 and 1 may retry and attempt 2 fails, giving
        // at most three runs. A reject is always retried within that limit. A verify is retried
        // only while the call is still active.
        return if (runAttemptCount < 2) {
            if (action == "reject" || IncomingCallNotifier.isCallActive(applicationContext, callId)) {
                Result.retry()
            } else Result.failure()
        } else Result.failure()
    }
}
