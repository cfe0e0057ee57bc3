// Stand-in of LiveKit for the JVM: the capturer that turns pushed bitmaps into video frames; there is
// no surface here, so a bitmap is only kept as the last one drawn.
package io.livekit.android.room.track.video

import android.graphics.Bitmap

open class BitmapFrameCapturer {
    /** The bitmap the last draw put on the (absent) surface. */
    var lastBitmap: Bitmap? = null
        private set

    /** What pushBitmap posts to the capture thread: draws the bitmap onto the capture surface. */
    internal fun drawBitmap(bitmap: Bitmap) {
        lastBitmap = bitmap
    }
}
