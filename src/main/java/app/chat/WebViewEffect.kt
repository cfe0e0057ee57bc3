/*
 * Acts as the setup block of a disposable effect, handing the WebView, its client controller and
 * the page state holders to a new WebViewDisposable.
 */
package app.chat

import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

class WebViewEffect(
    val host: WebViewHost,
    val client: WebViewClientController,
    val webView: WebView,
    val pageUrl: MutableState<String?>,
    val loaded: MutableState<Boolean>,
    val progress: MutableState<Float>,
    val error: MutableState<String?>,
) : (DisposableEffectScope) -> WebViewDisposable {

    override fun invoke(scope: DisposableEffectScope): WebViewDisposable {
        // The effect scope is not used.
        return WebViewDisposable(host, client, webView, pageUrl, loaded, progress, error)
    }
}

/** The page's bridge object and its upload staging, as the effect hands them to the disposer. */
typealias WebViewHost = MediaBridge
typealias WebViewClientController = ChunkUploader
