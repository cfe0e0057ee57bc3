/*
 * Clears the camera failure flag first, then asks CallManager to turn the camera on.
 */
package app.call2

internal class EnableCameraTask(
    private val manager: CallManager,
) {
    suspend fun run() {
        manager.state.value = manager.state.value.copy(cameraFailed = false)
        manager.toggleCamera(enabled = true)
    }
}
