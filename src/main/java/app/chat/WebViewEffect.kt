/*
 * Acts as the setup block of a disposable effect, handing the WebView, its client controller and
 * the holders of what the page leaves running (two jobs, a file pick and a permission prompt) to
 * a new WebViewDisposable.
 */
package app.chat

import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

class WebViewEffect(
    val bridge: WebViewHost,
    val uploads: WebViewClientController,
    val webView: WebView,
    val videoWarmJob: MutableState<Job?>,
    val publishJob: MutableState<Job?>,
    val fileChooserCallback: MutableState<ValueCallback<Array<Uri>>?>,
    val permissionRequest: MutableState<PermissionRequest?>,
) : (DisposableEffectScope) -> WebViewDisposable {

    override fun invoke(scope: DisposableEffectScope): WebViewDisposable {
        // The effect scope is not used.
        return WebViewDisposable(bridge, uploads, webView, videoWarmJob, publishJob, fileChooserCallback, permissionRequest)
    }
}

/** The page's bridge object and its upload staging, as the effect hands them to the disposer. */
typealias WebViewHost = MediaBridge
typealias WebViewClientController = ChunkUploader
