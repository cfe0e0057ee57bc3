// Stand-in of LiveKit for the JVM: the WebRTC classes the app names, without natives.
package livekit.org.webrtc

class PeerConnection private constructor() {
    enum class IceTransportsType { NONE, RELAY, NOHOST, ALL }

    class IceServer

    class RTCConfiguration(var iceServers: List<IceServer>) {
        var iceTransportsType: IceTransportsType = IceTransportsType.ALL
    }
}

/** What a track draws into; the stand-in carries no frames. */
interface VideoSink
