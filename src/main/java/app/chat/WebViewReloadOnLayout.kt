/*
 * Waits for the WebView's first non-empty layout, then posts a one-time kind-0 DispatchRunnable
 * that loads the UI page.
 */
package app.chat

import android.view.View
import android.webkit.WebView

class WebViewReloadOnLayout(
    val webView: WebView,
    val bridge: MediaBridge
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // A zero-size layout, such as left = right = 0, is ignored, and the listener stays
        // attached.
        if (right <= left || bottom <= top) return
        // The listener removes itself first, so the load is posted at most once.
        webView.removeOnLayoutChangeListener(this)
        webView.post(DispatchRunnable(bridge, 0, webView))
    }
}
