/*
 * Finishes a call. It sends action to the server as the call action, then records the duration and
 * disconnects the room. It then writes an Ended state with all media flags off and stops the call
 * service.
 */
package app.call2

internal class EndCallTask(
    private val callId: String?,
    private val manager: CallManager,
    private val state: CallUiState,
    private val action: String,
) {
    suspend fun run() {
        if (callId != null) {
            // A failed server request does not stop the local cleanup.
            kotlin.runCatching { manager.messenger.callAction(callId, action) }
        }
        // The duration is read before the room is disconnected and is stored in the final state.
        val durationSeconds = manager.callDurationSeconds()
        manager.disconnectRoom()
        // The state is built from the snapshot passed in, not the current value, so changes made
        // since that snapshot are overwritten.
        manager.state.value = state.copy(
            phase = CallStatus.Ended,
            open = true,
            endedDurationSec = durationSeconds,
            micOn = false,
            route = CallRoute.Phone,
            cameraOn = false,
            cameraFailed = false,
            remoteCamera = false,
            endTitle = "Звонок завершён",
        )
        manager.stopCallService()
    }
}
