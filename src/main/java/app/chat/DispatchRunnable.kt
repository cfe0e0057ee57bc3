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
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import io.livekit.android.audio.AudioSwitchHandler
import io.livekit.android.room.track.video.BitmapFrameCapturer
import io.livekit.android.webrtc.peerconnection.RTCThreadToken
import io.livekit.android.webrtc.peerconnection.RTCThreadUtilsKt
import java.util.Random
import java.util.UUID
import kotlin.math.max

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
                // D1.k_2.a.
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    D1.k_2.a(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // max(1000, 1) is always 1000, so delay is 0–999 ms and the post waits 5000–5999
                // ms.
                val delay = Random().nextInt(max(1000, 1))
                handler.postDelayed(D1.h_2(argument as Context, 0), (delay + 5000).toLong())
            }

            3 -> {
                val command = receiver as Runnable
                val executor = argument as E1.z_2
                // The finally block runs executor.a() even when the command throws.
                try {
                    command.run()
                } finally {
                    executor.a()
                }
            }

            4 -> {
                val processor = receiver as R1.e_2
                val id = argument as Z1.j_2
                // Listeners are walked while holding processor.k, so the list is read under that
                // lock.
                synchronized(processor.k) {
                    for (listener in processor.j as ArrayList<R1.b_2>) {
                        listener.b(id, false)
                    }
                }
            }

            5 -> {
                (receiver as S1.d_2).b.l(argument as R1.k_2, 3)
            }

            6 -> {
                val iterator = (receiver as List<*>).iterator()
                while (iterator.hasNext()) {
                    (iterator.next() as W1.a_2).a((argument as X1.f_2).e)
                }
            }

            7 -> {
                // The UUID is passed on in its string form.
                val tag = (argument as UUID).toString()
                q4.d_2.g(receiver as R1.t_2, tag)
            }

            8 -> {
                c0.b_2.a(receiver as c0.d_2, argument as LongSparseArray<*>)
            }

            9 -> {
                val activity = receiver as g.m_2
                val dispatcher = argument as g.C_2
                activity.d.addObserver(g.g_2(dispatcher, activity))
            }

            10 -> {
                AudioSwitchHandler.a(receiver as AudioSwitchHandler, argument as List<Nothing>)
            }

            11 -> {
                AudioSwitchHandler.d(receiver as AudioSwitchHandler, argument as s3.j_2)
            }

            12 -> {
                BitmapFrameCapturer.b(receiver as BitmapFrameCapturer, argument as Bitmap)
            }

            13 -> {
                RTCThreadUtilsKt.a(receiver as RTCThreadToken, argument as () -> Any?)
            }

            else -> {
                (receiver as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
            }
        }
    }
}
