/*
 * Refreshes the push token registration for the signed-in user. When nobody is signed in, it
 * finishes as success without doing anything. API errors 401 and 403 end the job as failure,
 * because retrying would not help without valid credentials. Any other API error or unexpected
 * exception asks WorkManager to retry.
 */
package ru.belvoro.app.push

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.ListenableWorker.Result
import app.di.SingletonComponentImpl
import inject.AppEntryPoints
import ru.belvoro.app.data.ApiException

class RegisterPushWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val entryPoint = AppEntryPoints.getAppEntryPoint(applicationContext) as SingletonComponentImpl
        val tokens = entryPoint.tokenStoreProvider.get()
        if (!tokens.signedIn()) return Result.success()

        return try {
            entryPoint.pushManagerProvider.get().refreshPushToken()
            Result.success()
        } catch (e: ApiException) {
            handleApiFailure(e)
        } catch (e: Exception) {
            Result.retry()
        }
    }

    private fun handleApiFailure(e: ApiException): Result {
        return if (e.status in setOf(401, 403)) Result.failure() else Result.retry()
    }
}
