/*
 * Members private to their libraries that the merged library lambdas (DispatchTask, DispatchRunnable)
 * use on the libraries' own objects: WorkManager's Processor and TimeLimiter, room's transaction
 * executor, datatransport's DefaultScheduler, emoji2's config loader, Compose's translation helper
 * and profileinstaller's background write. They are reached by reflection, under the names the
 * libraries give them (TimeLimiter, TransactionExecutor and AndroidContentCaptureManager are Kotlin
 * `internal` classes, so they are not named here either).
 */
package app.chat

import android.content.Context
import android.util.LongSparseArray
import androidx.emoji2.text.EmojiCompat
import androidx.profileinstaller.ProfileInstaller
import androidx.work.impl.ExecutionListener
import androidx.work.impl.Processor
import androidx.work.impl.WorkLauncher
import androidx.work.impl.WorkerWrapper
import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

@Suppress("UNCHECKED_CAST")
private fun <T> Any.privateField(owner: Class<*>, name: String): T =
    owner.getDeclaredField(name).also { it.isAccessible = true }.get(this) as T

@Suppress("UNCHECKED_CAST")
private fun <T> Any.privateCall(owner: Class<*>, name: String, type: Class<*>, arg: Any?): T =
    owner.getDeclaredMethod(name, type).also { it.isAccessible = true }.invoke(this, arg) as T

/** Processor's lock (mLock). */
val Processor.lock: Any get() = privateField(Processor::class.java, "mLock")

/** Processor's outer execution listeners (mOuterListeners). */
val Processor.listeners: List<ExecutionListener> get() = privateField(Processor::class.java, "mOuterListeners")

/** The running or enqueued wrapper of a work spec (getWorkerWrapperUnsafe); call under [lock]. */
fun Processor.getRunner(workSpecId: String): WorkerWrapper? =
    privateCall(Processor::class.java, "getWorkerWrapperUnsafe", String::class.java, workSpecId)

/** Drops the wrapper of a work spec (cleanUpWorkerUnsafe); call under [lock]. */
fun Processor.removeRunner(workSpecId: String): WorkerWrapper? =
    privateCall(Processor::class.java, "cleanUpWorkerUnsafe", String::class.java, workSpecId)

/** The launcher WorkManager's TimeLimiter stops timed-out work through. */
fun timeLimiterLauncher(timeLimiter: Any): WorkLauncher = timeLimiter.privateField(timeLimiter.javaClass, "launcher")

/** room's TransactionExecutor.scheduleNext: starts the next queued task once one ends. */
fun Executor.scheduleNext() {
    javaClass.getMethod("scheduleNext").invoke(this)
}

val DefaultScheduler.backendRegistry: BackendRegistry get() = privateField(DefaultScheduler::class.java, "backendRegistry")
val DefaultScheduler.guard: SynchronizationGuard get() = privateField(DefaultScheduler::class.java, "guard")
val DefaultScheduler.eventStore: EventStore get() = privateField(DefaultScheduler::class.java, "eventStore")
val DefaultScheduler.workScheduler: WorkScheduler get() = privateField(DefaultScheduler::class.java, "workScheduler")

/** The metadata loader a config was made with (mMetadataLoader). */
val EmojiCompat.Config.loader: EmojiCompat.MetadataRepoLoader get() = privateField(EmojiCompat.Config::class.java, "mMetadataLoader")

/** Applies the page's translated texts to the semantics nodes (ViewTranslationHelperMethods.doTranslation). */
fun doTranslation(manager: Any, response: LongSparseArray<*>) {
    val managerClass = Class.forName("androidx.compose.ui.contentcapture.AndroidContentCaptureManager")
    val helper = Class.forName(managerClass.name + "\$ViewTranslationHelperMethods")
    helper.getDeclaredMethod("doTranslation", managerClass, LongSparseArray::class.java)
        .also { it.isAccessible = true }
        .invoke(helper.getField("INSTANCE").get(null), manager, response)
}

/** profileinstaller's writeInBackground: writes the profile on a one-thread executor of its own. */
fun writeProfileInBackground(context: Context) {
    ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
        .execute { ProfileInstaller.writeProfile(context) }
}
