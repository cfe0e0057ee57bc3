/*
 * Serves as a Context-to-WebView function that ignores the Context and returns the one stored
 * instance on every call.
 */
package app.chat

import android.content.Context
import android.webkit.WebView

// Hands the already created WebView to the view factory, whatever the [kind].
class WebViewFactory(
    val webView: WebView,
    val kind: Int,
) : (Context) -> WebView {
    override fun invoke(context: Context): WebView = when (kind) {
        0 -> webView
        else -> webView
    }
}
