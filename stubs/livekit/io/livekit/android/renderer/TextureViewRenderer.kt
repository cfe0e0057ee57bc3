// Stand-in of LiveKit for the JVM: the renderer view is a plain TextureView that tracks accept
// as a sink; no frames are drawn.
package io.livekit.android.renderer

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import livekit.org.webrtc.VideoSink

class TextureViewRenderer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs), VideoSink {
    /** Set by Room.initVideoRenderer. */
    var initialized: Boolean = false
        internal set

    fun release() {
        initialized = false
    }
}
