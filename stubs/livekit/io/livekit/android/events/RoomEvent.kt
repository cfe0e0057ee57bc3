// Stand-in of LiveKit for the JVM: the room events the app collects, in the SDK's shapes.
package io.livekit.android.events

import io.livekit.android.room.Room
import io.livekit.android.room.participant.Participant
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.track.RemoteTrackPublication
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackPublication
import kotlinx.coroutines.flow.SharedFlow

interface EventListenable<out T> {
    val events: SharedFlow<T>
}

suspend inline fun <T> EventListenable<T>.collect(noinline collector: suspend (T) -> Unit) {
    events.collect { collector(it) }
}

enum class DisconnectReason { UNKNOWN_REASON, CLIENT_INITIATED, DUPLICATE_IDENTITY, SERVER_SHUTDOWN, PARTICIPANT_REMOVED, ROOM_DELETED }

/**
 * Only these event kinds exist here, while the SDK's RoomEvent has more, such as Reconnecting and
 * ActiveSpeakersChanged, so code that handles those never receives them from this stub.
 */
sealed class RoomEvent(val room: Room) {
    class ParticipantConnected(room: Room, val participant: RemoteParticipant) : RoomEvent(room)
    class ParticipantDisconnected(room: Room, val participant: RemoteParticipant) : RoomEvent(room)
    class TrackPublished(room: Room, val publication: TrackPublication, val participant: Participant) : RoomEvent(room)
    class TrackUnpublished(room: Room, val publication: TrackPublication, val participant: Participant) : RoomEvent(room)
    class TrackSubscribed(room: Room, val track: Track, val publication: RemoteTrackPublication, val participant: RemoteParticipant) : RoomEvent(room)
    class TrackUnsubscribed(room: Room, val track: Track, val publications: RemoteTrackPublication, val participant: RemoteParticipant) : RoomEvent(room)
    class TrackMuted(room: Room, val publication: TrackPublication, val participant: Participant) : RoomEvent(room)
    class TrackUnmuted(room: Room, val publication: TrackPublication, val participant: Participant) : RoomEvent(room)
    class TrackStreamStateChanged(room: Room, val trackPublication: TrackPublication, val streamState: Track.StreamState) : RoomEvent(room)
    class DataReceived(room: Room, val data: ByteArray, val participant: RemoteParticipant?, val topic: String?) : RoomEvent(room)
    class Disconnected(room: Room, val error: Exception?, val reason: DisconnectReason? = null) : RoomEvent(room)
}
