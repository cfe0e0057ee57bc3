// Stand-in of WebRTC (LiveKit's build) for the JVM: the EGL renderer's frame and render listeners,
// without EGL or a render thread.
package livekit.org.webrtc

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

open class EglRenderer(val name: String) {
    interface FrameListener

    interface RenderListener

    private val frameListeners = CopyOnWriteArrayList<FrameListener>()
    private val renderListeners = CopyOnWriteArrayList<RenderListener>()

    /** What removeFrameListener runs on the render thread: lets the waiting caller go, then drops the listener. */
    internal fun removeFrameListenerOnRenderThread(latch: CountDownLatch, listener: FrameListener) {
        latch.countDown()
        frameListeners.remove(listener)
    }

    /** What removeRenderListener runs on the render thread: lets the waiting caller go, then drops the listener. */
    internal fun removeRenderListenerOnRenderThread(latch: CountDownLatch, listener: RenderListener) {
        latch.countDown()
        renderListeners.remove(listener)
    }
}
