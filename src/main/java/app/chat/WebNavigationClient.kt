/*
 * Keeps allowed pages inside the WebView and applies the theme flag when they finish loading.
 * Main-frame navigations to other URLs are blocked and, for a few schemes, opened in an external
 * app.
 */
package app.chat

import android.content.Context
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState
import androidx.core.net.toUri

class WebNavigationClient(
    val context: Context,
    val darkTheme: MutableState<Boolean>
) : WebViewClient() {

    /**
     * The flag is read when loading finishes, so the current value is applied.
     */
    override fun onPageFinished(view: WebView, url: String) {
        if (url.toUri().isAllowedUrl()) {
            view.applyThemeStyle(darkTheme.value)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Subframe loads and allowed main-frame URLs both return false, which leaves them to
        // WebView.
        if (!request.isForMainFrame || request.url.isAllowedUrl()) return false
        // Only https, mailto and tel are opened externally; a failed start is swallowed, and other
        // schemes such as http are blocked silently.
        if (request.url.scheme in listOf("https", "mailto", "tel")) {
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, request.url)) }
        }
        return true // Блокируем загрузку в WebView
    }
}
