/*
 * Accepts an incoming call event by passing its callId to CallManager.reconnectCall.
 */
package app.call2

import ru.belvoro.app.data.LiveEvent

internal class AcceptCallTask(
    private val manager: CallManager,
    private val call: LiveEvent.Call,
) {
    suspend fun run() {
        val callId = call.callId
        manager.reconnectCall(callId)
    }
}
