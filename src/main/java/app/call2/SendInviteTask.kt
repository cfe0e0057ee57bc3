/*
 * Sends an audio invite to conversationId. If the user is still waiting on that call, it stores the
 * returned call ids, watches the call status and starts the call service. If the outgoing attempt
 * was dropped meanwhile, the new call is cancelled on the server.
 */
package app.call2

internal class SendInviteTask(
    private val manager: CallManager,
    private val conversationId: String,
    private val clientCallId: String,
) {
    suspend fun run() {
        try {
            val call = manager.messenger.inviteAudio(conversationId, clientCallId)
            // This is checked after the suspending request because pendingCallId or the phase can
            // change while it runs.
            if (manager.pendingCallId != clientCallId || manager.state.value.phase != CallStatus.Outgoing) {
                // The invite is no longer wanted; cancel it and ignore any failure.
                runCatching { manager.messenger.callAction(call.id, "cancel") }
                return
            }
            manager.state.value = manager.state.value.copy(
                callId = call.id,
                conversationId = call.conversationId,
            )
            manager.watchCallStatus(call.id)
            manager.startCallService(false)
        } catch (exception: Exception) {
            // Errors from an abandoned attempt are dropped, so they do not fail a call the user
            // already left.
            if (manager.pendingCallId != clientCallId || manager.state.value.phase != CallStatus.Outgoing) {
                return
            }
            manager.failCall(exception.errorMessage())
        } finally {
            // This runs on every exit path, but it clears lastSentCallId only while it still names
            // this call.
            if (manager.lastSentCallId == clientCallId) {
                manager.lastSentCallId = null
            }
        }
    }
}
