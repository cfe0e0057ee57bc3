/*
 * Routes WebView camera/microphone permission requests and file-chooser requests to Android
 * activity-result launchers owned by Compose. A permission request is mapped to Android
 * permissions, parked in pendingRequest, and then permissionLauncher is launched. At most one
 * request can wait at a time. A file chooser's callback is parked in fileCallbackState before
 * fileChooserLauncher is launched. Both states must be cleared before the next request can be
 * handled.
 */
package app.chat

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.core.net.toUri

// kind == 0: запросы принимаются только от встроенного хоста, иначе — от адресов, прошедших isAllowedUrl()
class WebChromePermissionClient(
    val fileCallbackState: MutableState<ValueCallback<Array<Uri>>?>,
    val fileChooserLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    val pendingRequest: MutableState<PermissionRequest?>,
    val kind: Int
) : WebChromeClient() {
    /**
     * Both branches deny unless the origin passes its check, no other request is pending and at
     * least one resource maps to an Android permission; only the check order differs.
     */
    override fun onPermissionRequest(request: PermissionRequest) {
        when (kind) {
            0 -> {
                // For example, resources [VIDEO_CAPTURE, AUDIO_CAPTURE, VIDEO_CAPTURE] become
                // [CAMERA, RECORD_AUDIO], and anything else, such as protected media, maps to null
                // and is dropped.
                val androidPermissions = request.resources.mapNotNull { resource ->
                    when (resource) {
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
                        PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
                        else -> null
                    }
                }.distinct()
                // A request with no mappable resource is denied rather than launched with an empty
                // permission array.
                if (request.origin.host != "webapp-ui.example" || pendingRequest.value != null || androidPermissions.isEmpty()) {
                    request.deny()
                    return
                }
                // The request is stored before launching, so later requests are denied until this
                // one is cleared.
                pendingRequest.value = request
                permissionLauncher.launch(androidPermissions.toTypedArray())
            }

            else -> {
                val origin = request.origin
                // The origin and pending checks run before mapping, so a request from a disallowed
                // origin is denied without building the permission list.
                if (!origin.isAllowedUrl() || pendingRequest.value != null) {
                    request.deny()
                    return
                }
                val androidPermissions = request.resources.mapNotNull { resource ->
                    when (resource) {
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
                        PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
                        else -> null
                    }
                }.distinct()
                if (androidPermissions.isEmpty()) {
                    request.deny()
                } else {
                    pendingRequest.value = request
                    permissionLauncher.launch(androidPermissions.toTypedArray())
                }
            }
        }
    }

    /**
     * The slot is cleared only if it holds the canceled request itself, so cancelling a stale
     * request never drops a newer pending one.
     */
    override fun onPermissionRequestCanceled(request: PermissionRequest) {
        when (kind) {
            0 -> {
                if (pendingRequest.value == request) pendingRequest.value = null
            }

            else -> {
                if (pendingRequest.value == request) pendingRequest.value = null
            }
        }
    }

    /**
     * Returning true means this client now owns the callback and must answer it exactly once, with
     * null meaning nothing was chosen.
     */
    override fun onShowFileChooser(
        webView: WebView,
        callback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        when (kind) {
            0 -> {
                // Any earlier chooser still waiting is answered with null first, so that callback
                // is not left unanswered when it is replaced.
                fileCallbackState.value?.onReceiveValue(null)
                fileCallbackState.value = callback
                // If launch throws, for example because no activity handles the intent, the result
                // is only a failed flag.
                val launched = runCatching { fileChooserLauncher.launch(fileChooserParams.createIntent()) }.isSuccess
                if (!launched) {
                    // On failure the callback is answered with null and the slot is emptied, so
                    // the next chooser starts clean.
                    callback.onReceiveValue(null)
                    fileCallbackState.value = null
                }
                return true
            }

            else -> {
                val pageUrl = webView.url?.toUri()
                // Returning false leaves the callback with WebView, so pages outside isAllowedUrl,
                // or a WebView with no URL, never get a chooser.
                if (pageUrl?.isAllowedUrl() != true) return false
                fileCallbackState.value?.onReceiveValue(null)
                fileCallbackState.value = callback
                val launched = runCatching { fileChooserLauncher.launch(fileChooserParams.createIntent()) }.isSuccess
                if (!launched) {
                    // This answers through the state, which still holds this callback at this
                    // point, so it behaves the same as the kind-0 branch.
                    fileCallbackState.value?.onReceiveValue(null)
                    fileCallbackState.value = null
                }
                return true
            }
        }
    }
}
