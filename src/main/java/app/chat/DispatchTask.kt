/*
 * Runs one of several unrelated jobs chosen by kind, casting target, arg and extra to the types
 * that branch expects, so a mismatched construction fails with ClassCastException only when run.
 * Callers build it and post or execute it as a Runnable, and it keeps no state between runs. The
 * branches cover a JS bridge event, an autofill request, cancellable blocks reporting to a
 * completer, finishing and starting jobs, cancelling work by name, renderer and frame hand-offs,
 * transport scheduling and font provider loading. Any kind outside 0 to 10 takes the font branch.
 */
package app.chat

import android.database.Cursor
import android.view.autofill.AutofillManager
import android.widget.EditText
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.impl.WorkDatabase
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.work.Logger as WorkLog
import androidx.work.WorkerParameters
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncherImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.model.generationalId
import androidx.room.RoomSQLiteQuery
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.TransportRuntime
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.common.util.concurrent.ListenableFuture
import common.SwitchTask
import fontprovider.LoadCallback
import fontprovider.FontMetadataLoader
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.logging.Logger
import livekit.org.webrtc.EglRenderer
import livekit.org.webrtc.VideoFileRenderer
import livekit.org.webrtc.VideoFrame
import tasks.TaskSupport

/** Общая задача: ветка работы выбирается по [kind]. */
class DispatchTask(val target: Any?, val arg: Any?, val extra: Any?, val kind: Int, private val callback: TransportScheduleCallback? = null) : Runnable {
    /**
     * Block form with a result: always kind 3, with the cancel flag as target.
     */
    constructor(cancelled: AtomicBoolean, completer: CallbackToFutureAdapter.Completer<Any?>, block: () -> Any?) : this(cancelled, completer, block, 3)
    /**
     * Scheduling form: always kind 10, with scheduler, destination and event as target, arg and
     * extra; the callback is told the outcome.
     */
    constructor(scheduler: DefaultScheduler, destination: TransportContext, callback: TransportScheduleCallback, event: EventInternal) : this(scheduler, destination, event, 10, callback)

    override fun run() {
        when (kind) {
            0 -> {
                val bridge = target as MediaBridge
                // The flag is read again here, so events queued before the bridge was disabled are
                // dropped on the main thread.
                if (bridge.enabled.get()) {
                    bridge.onEvent.invoke(arg as String, extra as String)
                }
            }
            1 -> {
                val view = target as EditText
                if (view.isAttachedToWindow) {
                    val laidOut = view.isLaidOut
                    val manager = extra as AutofillManager
                    // A view not yet laid out is retried later through a posted AutofillRetry, and
                    // a detached view gets nothing.
                    if (!laidOut) {
                        view.post(AutofillRetry(view, arg as AutofillController, manager))
                    } else {
                        runCatching { manager.requestAutofill(view) }
                    }
                }
            }
            2 -> {
                val completer = arg as CallbackToFutureAdapter.Completer<Any?>
                val action = extra as () -> Unit
                // When the flag is already set, the completer receives no call at all.
                if (!(target as AtomicBoolean).get()) {
                    try {
                        action.invoke()
                        // The action yields no value, so null goes to set, and any throwable from it
                        // goes to setException.
                        completer.set(null)
                    } catch (e: Throwable) {
                        completer.setException(e)
                    }
                }
            }
            3 -> {
                val completer = arg as CallbackToFutureAdapter.Completer<Any?>
                val block = extra as () -> Any?
                if (!(target as AtomicBoolean).get()) {
                    try {
                        completer.set(block.invoke())
                    } catch (e: Throwable) {
                        completer.setException(e)
                    }
                }
            }
            4 -> {
                val processor = target as Processor
                val future = arg as ListenableFuture<*>
                val runner = extra as WorkerWrapper
                // Defaults to true and stays true when the wait is interrupted or the future
                // failed.
                var reschedule = true
                try {
                    reschedule = future.get() as Boolean
                } catch (e: InterruptedException) {
                    // Остаётся значение по умолчанию.
                } catch (e: ExecutionException) {
                    // Остаётся значение по умолчанию.
                }
                synchronized(processor.lock) {
                    val id = runner.workSpec.generationalId()
                    val specId = id.workSpecId
                    // Removes the entry only when it is this same runner instance, so a newer
                    // runner registered for the spec meanwhile stays.
                    if (processor.getRunner(specId) === runner) {
                        processor.removeRunner(specId)
                    }
                    WorkLog.get().debug(
                        WorkLog.tagWithPrefix("Processor"),
                        Processor::class.java.simpleName + " " + specId + " executed; reschedule = " + reschedule
                    )
                    // Listeners are notified while the lock is still held, after the runner entry
                    // is settled.
                    for (listener in processor.listeners) {
                        listener.onExecuted(id, reschedule)
                    }
                }
            }
            5 -> {
                (target as WorkLauncherImpl).processor.startWork(arg as StartStopToken, extra as WorkerParameters.RuntimeExtras)
            }
            6 -> {
                val database = target as WorkDatabase
                // Selects ids of work specs in the named group whose state is not 2, 3 or 5; the
                // single placeholder is bound from arg.
                val query = RoomSQLiteQuery.acquire(
                    "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM workname WHERE name=?)",
                    1
                )
                query.bindString(1, arg as String)
                database.assertNotSuspendingTransaction()
                val cursor: Cursor = database.query(query, null)
                // Ids are copied out first, so the cursor and query are released, even when
                // reading fails, before any cancellation runs.
                val ids = try {
                    val list = ArrayList<String>(cursor.count)
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0))
                    }
                    list
                } finally {
                    cursor.close()
                    query.release()
                }
                // Each id is cancelled separately through the WorkManagerImpl in extra, and an empty
                // result cancels nothing.
                for (id in ids) {
                    TaskSupport.cancelWork(extra as WorkManagerImpl, id)
                }
            }
            7 -> {
                val latch = arg as CountDownLatch
                val listener = extra as EglRenderer.FrameListener
                (target as EglRenderer).removeFrameListenerOnRenderThread(latch, listener)
            }
            8 -> {
                val latch = arg as CountDownLatch
                val listener = extra as EglRenderer.RenderListener
                (target as EglRenderer).removeRenderListenerOnRenderThread(latch, listener)
            }
            9 -> {
                val frame = extra as VideoFrame
                (target as VideoFileRenderer).writeFrameOnFileThread(arg as VideoFrame.I420Buffer, frame)
            }
            10 -> {
                val destination = arg as TransportContext
                val backendName = destination.backendName
                val event = extra as EventInternal
                val scheduler = target as DefaultScheduler
                val logger: Logger = Logger.getLogger(TransportRuntime::class.java.name)
                try {
                    val backend = scheduler.backendRegistry.get(backendName)
                    // An unregistered backend name logs a warning; the event is dropped and the
                    // callback gets the error.
                    if (backend == null) {
                        val message = "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        callback?.onSchedule(IllegalArgumentException(message))
                    } else {
                        // The backend decorates the event first, then a SwitchTask of kind 1
                        // carrying it runs inside the guard's critical section.
                        val decorated = backend.decorate(event)
                        val guard = scheduler.guard
                        val task = SwitchTask(scheduler, destination, decorated, 1)
                        guard.runCriticalSection(task)
                        callback?.onSchedule(null)
                    }
                } catch (e: Exception) {
                    // Any Exception from lookup, decoration or the critical section is logged and
                    // handed to the callback.
                    logger.warning("Error scheduling event " + e.message)
                    callback?.onSchedule(e)
                }
            }
            else -> {
                val fontLoader = target as FontMetadataLoader
                val callback = arg as EmojiCompat.MetadataRepoLoaderCallback
                val executor = extra as ThreadPoolExecutor
                try {
                    // A missing provider becomes an exception so it takes the same failure path
                    // below.
                    val handle = DefaultEmojiCompatConfig.create(fontLoader.source)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    // The executor is set under the loader's lock before load is called.
                    handle.setLoadingExecutor(executor)
                    handle.loader.load(LoadCallback(callback, executor))
                } catch (e: Throwable) {
                    // On any failure the callback is told first, then the executor is shut down
                    // because this load is over.
                    callback.onFailed(e)
                    executor.shutdown()
                }
            }
        }
    }
}
