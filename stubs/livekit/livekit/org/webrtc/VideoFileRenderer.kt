// Stand-in of WebRTC (LiveKit's build) for the JVM: the renderer that writes frames to a .y4m file;
// it counts the frames and writes nothing.
package livekit.org.webrtc

class VideoFileRenderer {
    var frameCount = 0
        private set

    /** What renderFrameOnRenderThread posts to the file thread: writes the converted frame, then releases it. */
    internal fun writeFrameOnFileThread(buffer: VideoFrame.I420Buffer, frame: VideoFrame) {
        buffer.release()
        frame.release()
        frameCount++
    }
}
