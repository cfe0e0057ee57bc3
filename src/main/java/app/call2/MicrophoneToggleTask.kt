/*
 * Turns the local microphone on or off as a task a coroutine scope runs.
 */
package app.call2

import kotlinx.coroutines.CoroutineScope

class MicrophoneToggleTask(
    private val controller: CallManager,
    private val enabled: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Failures while toggling the microphone are swallowed
        runCatching {
            // Nothing happens while the controller has no room.
            controller.room?.localParticipant?.setMicrophoneEnabled(enabled)
        }
    }
}
