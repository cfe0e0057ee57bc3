/*
 * Routes one callback into a Compose state cell, with the fixed kind choosing how the argument is
 * cast and stored. Most kinds just write a Boolean or String. File-chooser kinds deliver a result
 * to a pending ValueCallback held in the state, and permission kinds resolve a pending
 * PermissionRequest held there. Those paths expect the state to be filled before the result
 * arrives, and they always clear it afterwards, so a second result finds nothing to answer. Kinds
 * 3 and 4 return a CancelOnDisposeHandler instead of Unit.
 */
package app.call

import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import app.ui.StateSetters.setFlag
import app.chat.CancelOnDisposeHandler

/**
 * Shared callback for several call sites; [kind] selects which behaviour runs
 * against [state].
 */
class WebChromeCallbackDispatcher(
    private val kind: Int,
    private val state: MutableState<Any?>,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    public override operator fun invoke(arg: Any?): Any? {
        // Kind is fixed at construction; an argument of the wrong type makes the unchecked cast
        // throw ClassCastException, since no kind checks it first.
        when (kind) {
            0 -> {
                state.value = arg as Boolean
                return Unit
            }
            1 -> {
                // Hands the file chooser result back to the pending WebView callback.
                val result = arg as ActivityResult
                // A null callback means nothing is pending, so delivery is skipped but the state
                // is still cleared; parseResult builds the Uri array from the result code and data
                // Intent and may yield null.
                val callback = state.value as ValueCallback<Array<Uri>>?
                callback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data))
                // Clearing drops the callback so a later result cannot reach it again.
                state.value = null
                return Unit
            }
            2 -> {
                // Grants only those WebView resources whose Android permission was granted.
                val granted = arg as Map<String, Boolean>
                val request = state.value as PermissionRequest?
                if (request != null) {
                    val resources = request.resources
                    val allowed = ArrayList<String>()
                    for (resource in resources) {
                        // Only audio and video capture map to an Android permission; any other
                        // requested resource gets null here and is never granted.
                        val permission = when (resource) {
                            "android.webkit.resource.AUDIO_CAPTURE" -> "android.permission.RECORD_AUDIO"
                            "android.webkit.resource.VIDEO_CAPTURE" -> "android.permission.CAMERA"
                            else -> null
                        }
                        // Example: resources AUDIO_CAPTURE and VIDEO_CAPTURE with RECORD_AUDIO
                        // true and CAMERA false grant only AUDIO_CAPTURE; a permission absent from
                        // the map counts as refused.
                        if (permission != null && granted[permission] == true) {
                            allowed.add(resource)
                        }
                    }
                    // With nothing allowed the whole request is denied rather than granted with an
                    // empty array.
                    if (allowed.isEmpty()) {
                        request.deny()
                    } else {
                        request.grant(allowed.toTypedArray())
                    }
                }
                state.value = null
                return Unit
            }
            // These kinds write nothing themselves; they return a handler built over the same
            // state with its own selector.
            3 -> return CancelOnDisposeHandler(0, state)
            4 -> return CancelOnDisposeHandler(1, state)
            5 -> {
                // The Boolean goes through setFlag instead of being assigned directly.
                setFlag(state, arg as Boolean)
                return Unit
            }
            6 -> {
                state.value = arg as String
                return Unit
            }
            7 -> {
                state.value = arg as String
                return Unit
            }
            8 -> {
                state.value = arg as String
                return Unit
            }
            9 -> {
                state.value = arg as String
                return Unit
            }
            10 -> {
                state.value = arg as Boolean
                return Unit
            }
            11 -> {
                state.value = arg as String
                return Unit
            }
            12 -> {
                state.value = arg as String
                return Unit
            }
            13 -> {
                // Same delivery as kind 1: deliver to the pending callback if any, then clear.
                val result = arg as ActivityResult
                val callback = state.value as ValueCallback<Array<Uri>>?
                callback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data))
                state.value = null
                return Unit
            }
            else -> {
                // Fallback for every unmatched kind, using the same resource-to-permission mapping
                // as kind 2; the empty check's branches are swapped but the outcome is identical.
                val granted = arg as Map<String, Boolean>
                val request = state.value as PermissionRequest?
                if (request != null) {
                    val resources = request.resources
                    val allowed = ArrayList<String>()
                    for (resource in resources) {
                        val permission = when (resource) {
                            "android.webkit.resource.AUDIO_CAPTURE" -> "android.permission.RECORD_AUDIO"
                            "android.webkit.resource.VIDEO_CAPTURE" -> "android.permission.CAMERA"
                            else -> null
                        }
                        if (permission != null && granted[permission] == true) {
                            allowed.add(resource)
                        }
                    }
                    if (!allowed.isEmpty()) {
                        request.grant(allowed.toTypedArray())
                    } else {
                        request.deny()
                    }
                }
                // Cleared even when no request was pending, so a resolved request is never
                // answered twice.
                state.value = null
                return Unit
            }
        }
    }
}
