/*
 * Holds one immutable snapshot of the call screen: phase, peer details, mic, camera and
 * audio-route flags, pending video requests and error text, replaced through copy.
 */
package app.call2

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
)
