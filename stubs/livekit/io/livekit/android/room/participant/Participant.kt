// Stand-in of LiveKit for the JVM: the local participant publishes into the in-memory room, a
// remote participant mirrors what another Room in this process published.
package io.livekit.android.room.participant

import io.livekit.android.room.Room
import io.livekit.android.room.track.LocalAudioTrack
import io.livekit.android.room.track.LocalTrackPublication
import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackPublication
import java.util.concurrent.ConcurrentHashMap

open class Participant internal constructor(identity: String, name: String) {
    var identity: String = identity
        internal set
    var name: String = name
        internal set

    internal val publications = ConcurrentHashMap<Track.Source, TrackPublication>()

    val trackPublications: Map<Track.Source, TrackPublication> get() = publications.toMap()

    fun getTrackPublication(source: Track.Source): TrackPublication? = publications[source]

    val isMicrophoneEnabled: Boolean get() = publications[Track.Source.MICROPHONE]?.muted == false

    val isCameraEnabled: Boolean get() = publications[Track.Source.CAMERA]?.muted == false
}

class RemoteParticipant internal constructor(identity: String, name: String) : Participant(identity, name)

class LocalParticipant internal constructor(private val room: Room) : Participant("", "") {
    /** Publishes the microphone on first enable; later calls mute or unmute it for the others. */
    suspend fun setMicrophoneEnabled(enabled: Boolean): Boolean = setTrackEnabled(Track.Source.MICROPHONE, enabled)

    /** Publishes the camera on first enable; later calls mute or unmute it for the others. */
    suspend fun setCameraEnabled(enabled: Boolean): Boolean = setTrackEnabled(Track.Source.CAMERA, enabled)

    private fun setTrackEnabled(source: Track.Source, enabled: Boolean): Boolean {
        val publication = publications[source]
        if (enabled && publication == null) {
            val track = if (source == Track.Source.CAMERA) LocalVideoTrack("camera") else LocalAudioTrack("microphone")
            val created = LocalTrackPublication(track, source)
            publications[source] = created
            room.published(created)
        } else if (publication != null && publication.muted == enabled) {
            publication.muted = !enabled
            publication.track?.enabled = enabled
            room.mutedChanged(publication)
        }
        return true
    }

    /** Delivers data to every other participant of the room as a DataReceived event. */
    suspend fun publishData(data: ByteArray, topic: String? = null): Result<Unit> =
        if (room.sendData(data, topic)) Result.success(Unit) else Result.failure(IllegalStateException("not connected"))
}
