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

    public final MediaBridge service;
    public final ChunkUploader controller;
    public final WebView webView;
    public final MutableState jsCallbackState;
    public final MutableState dataState;
    public final MutableState fileChooserState;
    public final MutableState permissionState;

    public WebViewDisposable(MediaBridge bridge, ChunkUploader uploader, WebView webView, MutableState jsCallbackState, MutableState dataState, MutableState fileChooserState, MutableState permissionState) {
        this.service = bridge;
        this.controller = uploader;
        this.webView = webView;
        this.jsCallbackState = jsCallbackState;
        this.dataState = dataState;
        this.fileChooserState = fileChooserState;
        this.permissionState = permissionState;
    }

    @Override
    public final void dispose() {
        this.service.getEnabled().set(false);
        Job job = (Job) this.jsCallbackState.getValue();
        if (job != null) {
            job.cancel(null);
        }
        Job job2 = (Job) this.dataState.getValue();
        if (job2 != null) {
            job2.cancel(null);
        }
        this.controller.deleteAll();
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
        WebView webView = this.webView;
        // The interface is removed and loading is stopped before destroy, because the WebView must
        // not be used once destroyed.
        webView.removeJavascriptInterface("NearbyAndroid");
        webView.stopLoading();
        webView.destroy();
    }
}
