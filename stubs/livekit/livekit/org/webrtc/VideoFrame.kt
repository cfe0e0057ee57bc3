// Stand-in of WebRTC (LiveKit's build) for the JVM: a video frame and its I420 buffer, without
// pixels; releasing them frees nothing here.
package livekit.org.webrtc

open class VideoFrame {
    open fun release() {}

    interface I420Buffer {
        fun release()
    }
}
