/*
 * Accepts a call by showing Connecting, starting the service, telling the server and reconnecting;
 * any exception fails the call.
 */
package app.call2

internal suspend fun CallManager.acceptCall(callId: String) {
    try {
        stateFlow.value = stateFlow.value.copy(phase = CallStatus.Connecting, error = null)
        startCallService(false)
        cancelNotification()
        messenger.callAction(callId, "accept")
        reconnectCall(callId)
    } catch (e: Exception) {
        failCall(errorMessage(e))
    }
}
