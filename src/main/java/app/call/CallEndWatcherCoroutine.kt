/*
 * Polls the call alert once per second before deciding whether to close the screen.
 */
package app.call

import app.call2.CallStatus
import kotlinx.coroutines.delay
import ru.belvoro.app.push.IncomingCallActivity
import app.voice.VoiceHelpers

/** Ждёт, пока сигнал о звонке активен; если звонок не перешёл дальше, отклоняет его и закрывает экран. */
suspend fun IncomingCallActivity.awaitCallAlertEnd(callId: String) {
    while (IncomingCallAlerts.isActive(this, callId)) delay(1_000)
    // The ringing may stop before the call manager has heard that the call ended on the server;
    // asking the server first keeps a call that ended there from being rejected here.
    if (calls.state.value.callId == callId) calls.refreshCall().join()
    val sameCall = calls.state.value.callId == callId
    // The screen stays open only when this same call has moved to Audio, Connecting or Ended.
    if (sameCall && listOf(CallStatus.Audio, CallStatus.Connecting, CallStatus.Ended).contains(calls.state.value.phase)) return
    calls.reject(callId); finish()
}

/** The incoming-call screen's name for [awaitCallAlertEnd]. */
suspend fun VoiceHelpers.Companion.watchCallEnd(activity: IncomingCallActivity, callId: String) =
    activity.awaitCallAlertEnd(callId)
