/*
 * Rejects the call on the server when its id is known, then always ends the call locally through
 * CallManager.
 */
package app.call2

internal class RejectCallTask(
    private val callId: String?,
    private val manager: CallManager,
) {
    suspend fun run() {
        if (callId != null) {
            // A failed server request does not keep the call open locally.
            kotlin.runCatching { manager.messenger.callAction(id = callId, action = "reject") }
        }
        manager.endCall()
    }
}
