/*
 * Only turns the camera off through CallManager; nothing else changes.
 */
package app.call2

internal class DisableCameraTask(
    private val manager: CallManager,
) {
    suspend fun run() {
        manager.toggleCamera(enabled = false)
    }
}
