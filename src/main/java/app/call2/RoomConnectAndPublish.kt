/*
 * Joins a LiveKit room using the URL and token from CallMedia and the given RTC configuration. It
 * waits until the room reports CONNECTED, then sets the microphone to the current micOn value. Any
 * failed step throws to the caller.
 */
package app.call2

import io.livekit.android.ConnectOptions
import io.livekit.android.room.Room

import kotlinx.coroutines.flow.first

import livekit.org.webrtc.PeerConnection

import ru.belvoro.app.data.CallMedia

internal class RoomConnectAndPublish(
    private val room: Room,
    private val media: CallMedia,
    private val configuration: PeerConnection.RTCConfiguration,
    private val manager: CallManager,
) {
    suspend fun connectAndPublish() {
        room.connect(
            url = media.url,
            token = media.token,
            options = ConnectOptions(
                autoSubscribe = true,
                rtcConfig = configuration,
            ),
        )
        // first suspends until CONNECTED or DISCONNECTED is emitted, so the microphone is never set
        // while the room is connecting.
        val settledState = RoomStateReference(room).state.first { it == Room.State.CONNECTED || it == Room.State.DISCONNECTED }
        if (settledState != Room.State.CONNECTED) {
            throw IllegalStateException("Медиасоединение прервано")
        }
        // The value follows micOn in the shared state, so a muted user stays muted after joining.
        val microphoneWasEnabled = room.localParticipant.setMicrophoneEnabled(manager.state.value.micOn)
        if (!microphoneWasEnabled) {
            throw IllegalStateException("Не удалось включить передачу микрофона")
        }
    }
}
