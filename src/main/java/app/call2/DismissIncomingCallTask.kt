/*
 * Ends the call only while it is still ringing as this callId; otherwise it does nothing.
 */
package app.call2

internal class DismissIncomingCallTask(
    private val manager: CallManager,
    private val callId: String,
) {
    fun run() {
        if (manager.state.value.callId == callId && manager.state.value.phase == CallStatus.Incoming) {
            manager.endCall()
        }
    }
}
