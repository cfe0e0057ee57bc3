/*
 * Holds one immutable snapshot of the call screen: phase, peer details, mic, camera and
 * audio-route flags, pending video requests and error text, replaced through copy.
 */
package app.call2

import io.livekit.android.room.track.VideoTrack

/**
 * The defaults describe an idle, closed call with the mic on, the camera off and the speaker
 * route.
 */
data class CallUiState(
  val phase: CallStatus = CallStatus.Idle,
  val open: Boolean = false,
  val callId: String? = null,
  val conversationId: String? = null,
  val peerId: String? = null,
  val peerName: String = "",
  val peerAvatar: String? = null,
  val connectedAtElapsedMs: Long? = null,
  val endedDurationSec: Int = 0,
  val micOn: Boolean = true,
  val cameraOn: Boolean = false,
  val remoteCamera: Boolean = false,
  val route: CallRoute = CallRoute.Speaker,
  val phoneAvailable: Boolean = true,
  val speakerAvailable: Boolean = true,
  val headsetAvailable: Boolean = false,
  val videoRequestOut: Boolean = false,
  val videoRequestIn: Boolean = false,
  val endTitle: String = "Звонок завершён",
  val error: String? = null,
  val frontCamera: Boolean = true,
  val cameraFailed: Boolean = false,
  val remoteVideo: VideoTrack? = null,
  val pinchDebug: String? = null,
  val resumePending: Boolean = false,
) {
  val status: CallStatus get() = phase
  val active: Boolean get() = open
  val isActive: Boolean get() = open
  val avatarUrl: String? get() = peerAvatar
  val duration: Int get() = endedDurationSec
  val durationSeconds: Int get() = endedDurationSec
  val micMuted: Boolean get() = !micOn
  val videoOn: Boolean get() = cameraOn
  val remoteVideoOn: Boolean get() = remoteCamera
  val speakerOn: Boolean get() = route == CallRoute.Speaker
  val incomingVideoRequest: Boolean get() = videoRequestIn
  val statusText: String get() = endTitle
  /** The server id once the invite is sent; null while an outgoing call still waits for it. */
  val signalState: String? get() = callId
  /** Calls start as audio; video is added inside the call. */
  val mode: String get() = "audio"
}

/** Connected is the same phase as Audio. */
enum class CallStatus {
  Idle, Outgoing, Incoming, Connecting, Audio, Ended, Error;

  companion object {
    val Connected: CallStatus get() = Audio
  }
}

enum class CallRoute { Phone, Speaker, Headphones }

/** Whole seconds from startedAt to now on the elapsedRealtime clock; 0 before the first connect. */
fun elapsedSeconds(startedAt: Long?, now: Long): Int =
  if (startedAt == null) 0 else ((now - startedAt) / 1000).toInt()
