/*
 * Coroutine for the incoming-call screen: sets the user id, verifies the call, then may answer it
 * or request microphone access.
 */
package app.call

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.call2.CallStatus
import kotlinx.coroutines.withTimeout
import ru.belvoro.app.push.IncomingCallActivity
import app.voice.VoiceHelpers

/** Проверяет звонок (не дольше 10 с); для действия ответа сразу принимает его, если есть доступ к микрофону. */
suspend fun IncomingCallActivity.verifyAndAnswerCall(callId: String, intent: Intent) {
    try {
        calls.userId = tokens.userId()
        // withTimeout throws after 10 s; that exception, like any other here, reaches the catch
        // and sets the error text.
        val verified = withTimeout(10_000L) { verifyCallId(callId) }
        if (!verified) {
            IncomingCallAlerts.dismiss(this, callId)
            finish()
            return
        }
        declined.value = true
        calls.onCallVerified()
        // The call is auto-answered only when the screen opened through the answer action and the
        // call is still Incoming.
        val autoAnswer = intent.action == "ru.belvoro.app.ANSWER_INCOMING" && calls.state.value.phase == CallStatus.Incoming
        if (autoAnswer) {
            val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
            if (granted) calls.answer()
            else micLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    } catch (e: Exception) {
        errorState.value = "Не удалось проверить звонок. Проверьте соединение."
    }
}

/** The incoming-call screen's name for [verifyAndAnswerCall]: false when it has closed the screen. */
suspend fun VoiceHelpers.Companion.verifyIncomingCall(activity: IncomingCallActivity, callId: String, intent: Intent): Boolean {
    activity.verifyAndAnswerCall(callId, intent)
    return !activity.isFinishing
}
