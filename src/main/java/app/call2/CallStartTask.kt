/*
 * Starts a call by passing its id to CallManager.reconnectCall.
 */
package app.call2

internal class CallStartTask(
    private val manager: CallManager,
    private val callId: String,
) {
    suspend fun run() {
        manager.reconnectCall(callId)
    }
}
