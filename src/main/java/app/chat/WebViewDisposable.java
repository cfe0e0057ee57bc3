/*
 * Tears down a WebView screen when disposed and releases what it holds in a fixed order. The
 * bridge flag is switched off first, then pending jobs and uploads are dropped, then any open file
 * chooser or permission prompt is answered, and finally the WebView itself is destroyed. Each held
 * value is null-checked, so states that were never filled are skipped.
 */
package app.chat;

import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.Job;

public final class WebViewDisposable implements DisposableEffectResult {

    public final MediaBridge bridge;
    public final ChunkUploader uploads;
    public final WebView webView;
    public final MutableState videoWarmJob;
    public final MutableState publishJob;
    public final MutableState fileChooserState;
    public final MutableState permissionState;

    public WebViewDisposable(MediaBridge bridge, ChunkUploader uploads, WebView webView, MutableState videoWarmJob, MutableState publishJob, MutableState fileChooserState, MutableState permissionState) {
        this.bridge = bridge;
        this.uploads = uploads;
        this.webView = webView;
        this.videoWarmJob = videoWarmJob;
        this.publishJob = publishJob;
        this.fileChooserState = fileChooserState;
        this.permissionState = permissionState;
    }

    @Override
    public final void dispose() {
        this.bridge.getEnabled().set(false);
        Job job = (Job) this.videoWarmJob.getValue();
        if (job != null) {
            job.cancel(null);
        }
        Job job2 = (Job) this.publishJob.getValue();
        if (job2 != null) {
            job2.cancel(null);
        }
        this.uploads.deleteAll();
        ValueCallback valueCallback = (ValueCallback) this.fileChooserState.getValue();
        if (valueCallback != null) {
            // A pending file chooser callback receives null, the WebView convention for a
            // cancelled pick; left unanswered, the chooser request would stay open.
            valueCallback.onReceiveValue(null);
        }
        PermissionRequest permissionRequest = (PermissionRequest) this.permissionState.getValue();
        if (permissionRequest != null) {
            permissionRequest.deny();
        }
        // The interface is removed and loading is stopped before destroy, because the WebView must
        // not be used once destroyed.
        webView.removeJavascriptInterface("NearbyAndroid");
        webView.stopLoading();
        webView.destroy();
    }
}
