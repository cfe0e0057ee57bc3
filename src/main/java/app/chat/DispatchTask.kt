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
import androidx.concurrent.futures.k_2
import androidx.concurrent.futures.n_2
import androidx.work.impl.WorkDatabase
import backend.DefaultBackend
import common.JobExtras
import common.SwitchTask
import common.WorkLog
import compat.FontProviders
import dbquery.BoundQuery
import fontprovider.LoadCallback
import fontprovider.MetadataLoader
import fonts.FontMetadataLoader
import helpers.ScheduleCallback
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.logging.Logger
import jobmodel.JobStarter
import jobs.JobIds
import jobs.JobManager
import jobs.JobProcessor
import jobs.JobRunner
import jobs.StartToken
import livekit.org.webrtc.EglRenderer
import livekit.org.webrtc.VideoFileRenderer
import livekit.org.webrtc.VideoFrame
import persistence.EventStore
import scheduling.EventScheduler
import tasks.TaskSupport
import transport.BackendTarget
import transport.TransportEvent

/** Общая задача: ветка работы выбирается по [kind]. */
class DispatchTask(val target: Any?, val arg: Any?, val extra: Any?, val kind: Int) : Runnable {
    /**
     * Block form with a result: always kind 3, with the cancel flag as target.
     */
    constructor(cancelled: AtomicBoolean, completer: k_2, block: () -> Any?) : this(cancelled, completer, block, 3)
    /**
     * Scheduling form: always kind 10, with scheduler, destination and event as target, arg and
     * extra.
     */
    constructor(scheduler: EventScheduler, destination: BackendTarget, callback: ScheduleCallback, event: TransportEvent) : this(scheduler, destination, event, 10)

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
                val completer = arg as k_2
                val action = extra as () -> Unit
                // When the flag is already set, the completer receives no call at all.
                if (!(target as AtomicBoolean).get()) {
                    try {
                        action.invoke()
                        // The action yields no value, so null goes to a, and any throwable from it
                        // goes to b.
                        completer.a(null)
                    } catch (e: Throwable) {
                        completer.b(e)
                    }
                }
            }
            3 -> {
                val completer = arg as k_2
                val block = extra as () -> Any?
                if (!(target as AtomicBoolean).get()) {
                    try {
                        completer.a(block.invoke())
                    } catch (e: Throwable) {
                        completer.b(e)
                    }
                }
            }
            4 -> {
                val processor = target as JobProcessor
                val future = arg as n_2
                val runner = extra as JobRunner
                // Defaults to true and stays true when the wait is interrupted or the future
                // failed.
                var reschedule = true
                try {
                    reschedule = future.e.get() as Boolean
                } catch (e: InterruptedException) {
                    // Остаётся значение по умолчанию.
                } catch (e: ExecutionException) {
                    // Остаётся значение по умолчанию.
                }
                synchronized(processor.lock) {
                    val id = JobIds.generationalIdOf(runner.spec)
                    val specId = id.specId
                    // Removes the entry only when it is this same runner instance, so a newer
                    // runner registered for the spec meanwhile stays.
                    if (processor.getRunner(specId) === runner) {
                        processor.removeRunner(specId)
                    }
                    WorkLog.get().debug(
                        JobProcessor.TAG,
                        JobProcessor::class.java.simpleName + " " + specId + " executed; reschedule = " + reschedule
                    )
                    // Listeners are notified while the lock is still held, after the runner entry
                    // is settled.
                    for (listener in processor.listeners) {
                        listener.onExecuted(id, reschedule)
                    }
                }
            }
            5 -> {
                ((target as JobStarter).processor as JobProcessor).startJob(arg as StartToken, extra as JobExtras)
            }
            6 -> {
                val dao = (target as WorkDatabase).u()
                // Selects ids of work specs in the named group whose state is not 2, 3 or 5; the
                // single placeholder is bound from arg.
                val query = BoundQuery.acquire(
                    1,
                    "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM workname WHERE name=?)"
                )
                query.bindString(1, arg as String)
                val database = dao.database
                database.b()
                val cursor: Cursor = database.m(query, null)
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
                // Each id is cancelled separately through the JobManager in extra, and an empty
                // result cancels nothing.
                for (id in ids) {
                    TaskSupport.cancelWork(extra as JobManager, id)
                }
            }
            7 -> {
                val latch = arg as CountDownLatch
                val listener = extra as EglRenderer.FrameListener
                EglRenderer.f(target as EglRenderer, latch, listener)
            }
            8 -> {
                val latch = arg as CountDownLatch
                val listener = extra as EglRenderer.RenderListener
                EglRenderer.b(target as EglRenderer, latch, listener)
            }
            9 -> {
                val frame = extra as VideoFrame
                VideoFileRenderer.c(target as VideoFileRenderer, arg as VideoFrame.I420Buffer, frame)
            }
            10 -> {
                val destination = arg as BackendTarget
                val backendName = destination.backendName
                val event = extra as TransportEvent
                val scheduler = target as EventScheduler
                val logger: Logger = EventScheduler.LOGGER
                try {
                    val backend = scheduler.backendRegistry.get(backendName)
                    // An unregistered backend name only logs a warning; the event is dropped and
                    // nothing reaches the caller.
                    if (backend == null) {
                        val message = "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        IllegalArgumentException(message)
                    } else {
                        // The backend decorates the event first, then a SwitchTask of kind 1
                        // carrying it runs inside the guard's critical section.
                        val decorated = (backend as DefaultBackend).decorate(event)
                        val guard = scheduler.guard
                        val task = SwitchTask(scheduler, destination, decorated, 1)
                        (guard as EventStore).runCriticalSection(task)
                    }
                } catch (e: Exception) {
                    // Any Exception from lookup, decoration or the critical section is only
                    // logged.
                    logger.warning("Error scheduling event " + e.message)
                }
            }
            else -> {
                val fontLoader = target as FontMetadataLoader
                val callback = arg as TaskSupport
                val executor = extra as ThreadPoolExecutor
                try {
                    // A missing provider becomes an exception so it takes the same failure path
                    // below.
                    val handle = FontProviders.findProvider(fontLoader.source)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val loader = handle.loader as MetadataLoader
                    // The executor is set under the loader's lock before load is called.
                    synchronized(loader.lock) {
                        loader.executor = executor
                    }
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
