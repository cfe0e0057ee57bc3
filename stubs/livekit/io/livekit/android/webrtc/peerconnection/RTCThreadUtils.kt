// Stand-in of LiveKit for the JVM: the single RTC thread that peer-connection work runs on, and the
// token that tells whether the peer-connection factory behind that work is gone.
package io.livekit.android.webrtc.peerconnection

import java.util.concurrent.Executors

interface RTCThreadToken {
    val isDisposed: Boolean
}

private const val EXECUTOR_THREADNAME_PREFIX = "LK_RTC_THREAD"

private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, EXECUTOR_THREADNAME_PREFIX) }

/** Runs [action] on the RTC thread (at once when already there), unless the token is disposed. */
fun <T> executeOnRTCThread(rtcThreadToken: RTCThreadToken, action: () -> T) {
    if (Thread.currentThread().name.startsWith(EXECUTOR_THREADNAME_PREFIX)) {
        if (!rtcThreadToken.isDisposed) action()
    } else {
        executor.execute { if (!rtcThreadToken.isDisposed) action() }
    }
}
