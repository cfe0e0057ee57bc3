/*
 * Accepts an incoming call event through CallManager.acceptCall: the server is told, the call
 * service starts, the ringing stops and the room is joined, or the call fails with the error.
 */
package app.call2

import ru.belvoro.app.data.LiveEvent

internal class AcceptCallTask(
    private val manager: CallManager,
    private val call: LiveEvent.Call,
) {
    suspend fun run() {
        manager.acceptCall(call.callId)
    }
}
