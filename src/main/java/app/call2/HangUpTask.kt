/*
 * Only turns the camera off through CallManager; nothing else changes.
 */
package app.call2

internal class HangUpTask(
    private val manager: CallManager,
) {
    suspend fun run() {
        manager.toggleCamera(enabled = false)
    }
}
