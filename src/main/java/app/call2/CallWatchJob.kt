/*
 * Reconciles the local call screen with the server's record of a call until the screen moves on.
 */
package app.call2

import kotlinx.coroutines.launch

// Polls the server every 3 seconds while this call is still the current, non-idle one.
internal suspend fun CallManager.watchCall(callId: String) {
    while (true) {
        kotlinx.coroutines.delay(3000)
        val current = stateFlow.value
        // The loop exits once the phase is idle or ended, or once callId names a different call.
        val inactive = CallManager.idleOrEndedStates.contains(current.phase) || current.phase == CallStatus.Idle
        if (!(current.callId == callId && !inactive)) return
        // A failed fetch gives null and is retried on the next tick.
        val call = runCatching { messenger.call(callId) }.getOrNull()
        if (call != null) {
            if (CallManager.endedStatuses.contains(call.state)) {
                endCallWithReason(call.state, call.endReason, call.id)
            } else {
                val latest = stateFlow.value
                // The server has the call in progress while this side still shows Incoming with no
                // active local call, so the local call is ended.
                if (latest.callId == call.id && latest.phase == CallStatus.Incoming && (call.state == "accepted" || call.state == "connecting" || call.state == "active") && !callActive) {
                    endCall()
                } else if (callActive && latest.callId == call.id && (call.state == "accepted" || call.state == "connecting" || call.state == "active") && room == null && latest.phase != CallStatus.Incoming) {
                    scope.launch { processCallView(call) }
                }
            }
        }
    }
}
