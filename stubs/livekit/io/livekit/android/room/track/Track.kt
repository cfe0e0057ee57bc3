// Stand-in of LiveKit for the JVM: tracks and publications as plain state, without media.
package io.livekit.android.room.track

import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import livekit.org.webrtc.VideoSink

abstract class Track internal constructor(val name: String, val kind: Kind) {
    enum class Kind { AUDIO, VIDEO }
    enum class Source { CAMERA, MICROPHONE, SCREEN_SHARE, UNKNOWN }
    enum class StreamState { ACTIVE, PAUSED, UNKNOWN }

    /**
     * The sid is made up locally from a random UUID in this stub; in LiveKit, the server assigns a
     * track's sid.
     */
    val sid: String = "TR_" + UUID.randomUUID().toString()
    var enabled: Boolean = true
        internal set
}

abstract class VideoTrack internal constructor(name: String) : Track(name, Kind.VIDEO) {
    private val sinks = CopyOnWriteArraySet<VideoSink>()

    /** The renderers currently attached. */
    val renderers: List<VideoSink> get() = sinks.toList()

    fun addRenderer(renderer: VideoSink) {
        sinks += renderer
    }

    fun removeRenderer(renderer: VideoSink) {
        sinks -= renderer
    }
}

enum class CameraPosition { FRONT, BACK }

class LocalVideoTrack internal constructor(name: String) : VideoTrack(name) {
    var position: CameraPosition = CameraPosition.FRONT
        private set

    /**
     * This stub ignores deviceId and only flips or sets the stored position; LiveKit's
     * switchCamera moves the capturer to the chosen camera.
     */
    fun switchCamera(deviceId: String? = null, position: CameraPosition? = null) {
        this.position = position ?: if (this.position == CameraPosition.FRONT) CameraPosition.BACK else CameraPosition.FRONT
    }
}

class RemoteVideoTrack internal constructor(name: String) : VideoTrack(name)

abstract class AudioTrack internal constructor(name: String) : Track(name, Kind.AUDIO)

class LocalAudioTrack internal constructor(name: String) : AudioTrack(name)

class RemoteAudioTrack internal constructor(name: String) : AudioTrack(name)

open class TrackPublication internal constructor(track: Track?, val source: Track.Source) {
    open val track: Track? = track
    val sid: String? get() = track?.sid
    var muted: Boolean = false
        internal set
}

class LocalTrackPublication internal constructor(track: Track, source: Track.Source) : TrackPublication(track, source)

class RemoteTrackPublication internal constructor(track: Track, source: Track.Source) : TrackPublication(track, source)
