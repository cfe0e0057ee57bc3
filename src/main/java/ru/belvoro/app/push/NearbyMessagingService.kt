/*
 * Receives push messages and acts only when a user is signed in and a push token is stored. Each
 * payload becomes a PushWake after its type, its UUID ids and, for incoming calls, its freshness
 * are checked. A message push shows a notification. An incoming call push shows the call
 * notification and queues a verify action only if that notification was shown. A cancellation
 * marks the call ended and rejects it in the call manager. A new token triggers background
 * re-registration.
 */
package ru.belvoro.app.push

import app.call2.CallManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import notifications.MessageNotifications
import app.call.IncomingCallNotifier
import app.call.PushWake
import ru.belvoro.app.data.TokenStore
import work.PushWork

@AndroidEntryPoint
class NearbyMessagingService : Hilt_NearbyMessagingService() {
    @Inject lateinit var tokens: TokenStore
    @Inject lateinit var calls: CallManager

    override fun onMessageReceived(message: RemoteMessage) {
        if (!tokens.signedIn() || tokens.pushToken().isNullOrBlank()) return

        val allowedTypes = setOf("message", "incoming_call", "call_cancelled")
        val data = message.data
        val sentTime = message.sentTime
        val now = System.currentTimeMillis()
        // Evaluates to null, and the method returns, for an unknown type or a conversation id that
        // is missing or not a UUID. The conversation id is required even for call pushes. Call
        // pushes also need a valid call id.
        val wake = data["type"]?.takeIf { it in allowedTypes }?.let { pushType ->
            val conversation = data["conversationId"]?.takeIf { PushWake.UUID_PATTERN.matches(it) }
                ?: return@let null
            val call = data["callId"]?.takeIf { PushWake.UUID_PATTERN.matches(it) }
            // An incoming call push is only accepted while it is fresh
            val fresh = pushType != "incoming_call" ||
                (sentTime > 0L && sentTime <= now + 120000 && now - sentTime <= 60000L)
            if ((pushType == "message" || call != null) && fresh) PushWake(pushType, conversation, call) else null
        } ?: return

        val type = wake.type
        val conversationId = wake.conversationId
        val callId = wake.callId

        when (type) {
            "message" -> {
                MessageNotifications.showMessageNotification(this, conversationId)
            }

            "incoming_call" -> {
                if (callId == null) return
                val shown = IncomingCallNotifier.showIncomingCall(this, callId, "Входящий звонок")
                if (shown) {
                    PushWork.sendCallAction(this, callId, "verify")
                }
            }

            "call_cancelled" -> {
                if (callId == null) return
                IncomingCallNotifier.markCallEnded(this, callId)
                calls.rejectCall(callId)
            }
        }
    }

    override fun onNewToken(token: String) {
        PushWork.registerPushToken(this)
    }
}
