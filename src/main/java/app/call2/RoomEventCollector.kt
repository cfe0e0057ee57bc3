/*
 * Mirrors LiveKit room events into the call state held by CallManager. Track events set or clear
 * the remote video, and stream state changes write a status line into pinchDebug. A disconnect
 * either restarts the room or fails the call. run suspends for as long as the room's event flow is
 * collected, so it needs its own coroutine.
 */
package app.call2

import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.participant.Participant
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoTrack

internal class RoomEventCollector(
    private val room: Room,
    private val manager: CallManager,
) {
    suspend fun run() {
        // Each event is handled fully before the next one is taken, so updates to the shared state
        // arrive in event order.
        room.events.events.collect {
            when (it) {
                is RoomEvent.TrackPublished -> {
                    val track = remoteVideoTrack(it.participant)
                    // remoteVideo is replaced only when a track is found. When none is found, the
                    // current value is kept.
                    if (track != null) {
                        manager.updateState { state -> state.copy(remoteVideo = track) }
                    }
                }
                is RoomEvent.TrackSubscribed -> {
                    // This uses the same lookup as publishing, so whichever of the two events
                    // first finds a usable track sets remoteVideo.
                    val track = remoteVideoTrack(it.participant)
                    if (track != null) {
                        manager.updateState { state -> state.copy(remoteVideo = track) }
                    }
                }
                is RoomEvent.TrackUnpublished -> manager.updateState { state -> state.copy(remoteVideo = null) }
                is RoomEvent.TrackUnsubscribed -> manager.updateState { state -> state.copy(remoteVideo = null) }
                is RoomEvent.TrackStreamStateChanged -> manager.updateState { state ->
                    state.copy(pinchDebug = "Видео: ${it.streamState.name.lowercase()}")
                }
                is RoomEvent.Disconnected -> {
                    // A disconnect after the call reached Ended or Error is ignored, so a finished
                    // call is neither restarted nor failed again. return@collect skips only this
                    // event, and collection goes on.
                    if (manager.currentPhase() == CallStatus.Ended || manager.currentPhase() == CallStatus.Error) {
                        return@collect
                    }
                    // The same mediaPlan goes to both the check and the restart, so the room is
                    // rebuilt with the plan it already had.
                    if (manager.shouldRestartMedia(manager.mediaPlan)) {
                        manager.restartRoomOnly(mediaPlan = manager.mediaPlan, reason = "LiveKit disconnected")
                    } else {
                        manager.failCall("Медиасоединение оборвалось")
                    }
                }
                is RoomEvent.DataReceived -> if (it.topic == "belvoro.video") manager.onSignal(it.data)
                else -> Unit
            }
        }
    }
}

/** The participant's camera track, if it has one. */
internal fun remoteVideoTrack(participant: Participant): VideoTrack? =
    participant.getTrackPublication(Track.Source.CAMERA)?.track as? VideoTrack
