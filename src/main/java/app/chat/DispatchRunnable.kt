/*
 * Packs many small deferred actions into one Runnable class. The constructor stores an untyped
 * receiver, a kind and an argument. run() casts the receiver and argument to the types the chosen
 * kind needs, and a wrong pairing throws ClassCastException only when the action runs.
 */
package app.chat

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.LongSparseArray
import android.view.View
import android.view.autofill.AutofillManager
import android.webkit.WebView
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.work.impl.ExecutionListener
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkGenerationalId
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.twilio.audioswitch.AudioDevice
import io.livekit.android.audio.AudioSwitchHandler
import io.livekit.android.room.track.video.BitmapFrameCapturer
import io.livekit.android.webrtc.peerconnection.RTCThreadToken
import io.livekit.android.webrtc.peerconnection.executeOnRTCThread
import java.util.Random
import java.util.UUID
import java.util.concurrent.Executor
import kotlin.math.max
import tasks.TaskSupport

// Набор отложенных действий: kind выбирает, что выполнить над receiver и argument
class DispatchRunnable(val receiver: Any?, val kind: Int, val argument: Any?) : Runnable {

    /**
     * Builds the kind-1 autofill action, with the EditText as receiver and the AutofillManager as
     * argument.
     */
    constructor(editText: EditText, host: AutofillHost, autofillManager: AutofillManager) :
        this(editText, 1, autofillManager)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                // The enabled flag is read when the action runs, not when it was posted, so a
                // bridge disabled in between skips the load.
                if ((receiver as MediaBridge).enabled.get()) {
                    val uiUrl = "https://webapp-ui.example/index.html"
                    (argument as WebView).loadUrl(uiUrl)
                }
            }

            1 -> {
                val autofillManager = argument as AutofillManager
                val editText: View = receiver as EditText
                // A detached view is skipped, and any exception from requestAutofill is swallowed.
                if (editText.isAttachedToWindow) {
                    runCatching { autofillManager.requestAutofill(editText) }
                }
            }

            2 -> {
                // A handler on the main looper is chosen by API level, with API 28 and above using
                // Handler.createAsync.
                val handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Handler.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // max(1000, 1) is always 1000, so delay is 0–999 ms and the post waits 5000–5999
                // ms.
                val delay = Random().nextInt(max(1000, 1))
                handler.postDelayed({ writeProfileInBackground(argument as Context) }, (delay + 5000).toLong())
            }

            3 -> {
                val command = receiver as Runnable
                val executor = argument as Executor
                // The finally block runs executor.scheduleNext() even when the command throws.
                try {
                    command.run()
                } finally {
                    executor.scheduleNext()
                }
            }

            4 -> {
                val processor = receiver as Processor
                val id = argument as WorkGenerationalId
                // Listeners are walked while holding processor.lock, so the list is read under that
                // lock.
                synchronized(processor.lock) {
                    for (listener in processor.listeners) {
                        listener.onExecuted(id, false)
                    }
                }
            }

            5 -> {
                timeLimiterLauncher(receiver as Any).stopWork(argument as StartStopToken, 3)
            }

            6 -> {
                val iterator = (receiver as List<*>).iterator()
                while (iterator.hasNext()) {
                    (iterator.next() as ConstraintListener<Any?>).onConstraintChanged((argument as ConstraintTracker<*>).state)
                }
            }

            7 -> {
                // The UUID is passed on in its string form.
                val tag = (argument as UUID).toString()
                TaskSupport.cancelWork(receiver as WorkManagerImpl, tag)
            }

            8 -> {
                doTranslation(receiver as Any, argument as LongSparseArray<*>)
            }

            9 -> {
                val activity = receiver as ComponentActivity
                val dispatcher = argument as OnBackPressedDispatcher
                activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_CREATE) dispatcher.setOnBackInvokedDispatcher(activity.onBackInvokedDispatcher)
                })
            }

            10 -> {
                (receiver as AudioSwitchHandler).preferredDeviceList = argument as List<Class<out AudioDevice>>
            }

            11 -> {
                (receiver as AudioSwitchHandler).selectDevice(argument as AudioDevice)
            }

            12 -> {
                (receiver as BitmapFrameCapturer).drawBitmap(argument as Bitmap)
            }

            13 -> {
                executeOnRTCThread(receiver as RTCThreadToken, argument as () -> Any?)
            }

            else -> {
                (receiver as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
            }
        }
    }
}

/** The autofill field's host: the controller holding the credential fields. */
typealias AutofillHost = AutofillController

/** A posted autofill request for a field not laid out yet: the kind-1 action. */
typealias AutofillRetry = DispatchRunnable
