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

public final class WebViewDisposable implements O.H_2 {

    public final MediaBridge service;
    public final ChunkUploader controller;
    public final WebView webView;
    public final O.e0_2 jsCallbackState;
    public final O.e0_2 dataState;
    public final O.e0_2 fileChooserState;
    public final O.e0_2 permissionState;

    public WebViewDisposable(MediaBridge bridge, ChunkUploader uploader, WebView webView, O.e0_2 jsCallbackState, O.e0_2 dataState, O.e0_2 fileChooserState, O.e0_2 permissionState) {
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
        this.service.enabled.set(false);
        Y3.e0_2 job = (Y3.e0_2) this.jsCallbackState.getValue();
        if (job != null) {
            job.c(null);
        }
        Y3.e0_2 job2 = (Y3.e0_2) this.dataState.getValue();
        if (job2 != null) {
            job2.c(null);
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
