/*
 * Bundles many single-argument callbacks in one class. Kind picks the branch, and first and second
 * are cast to whatever that branch needs, so a mismatched kind and argument type fails with
 * ClassCastException. Branches range from answering a pending web request with an error to
 * creating video surfaces and registering a lifecycle observer.
 */
package app.chat

import android.content.Context
import android.view.TextureView
import android.webkit.WebView
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import app.call2.CallUiState
import app.call.ResumeTask
import app.common.DisposeAction
import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.Room
import io.livekit.android.room.track.VideoTrack
import kotlinx.coroutines.launch
import org.json.JSONObject
import ru.belvoro.app.data.LikeResult
import ru.belvoro.app.data.SocialPost

/** Callbacks selected by [kind]; [first] and [second] hold the values they work on. */
class PostMapper(val kind: Int, val first: Any?, val second: Any?) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? {
        when (kind) {
            0 -> {
                val error = v as String
                val state = first as MutableState<Long?>
                // The pending request is taken and cleared together, so it is answered once; with
                // nothing pending the error is dropped.
                val pending = state.value
                state.value = null
                if (pending != null) {
                    val response = JSONObject()
                        .put("action", "profileLocation")
                        .put("request", pending)
                        .put("error", error)
                    (second as MutableState<String?>).value = response.toString()
                }
                return Unit
            }
            // Falls back to the key of the item at index v, cut at its first colon, e.g. key
            // "a1:3" gives "a1"; an out-of-range index gives null.
            1 -> return (first as ViewerSelection).postId
                ?: (second as List<GridMedia>).getOrNull(v as Int)?.key?.substringBefore(':')
            2 -> {
                val postId = v as String
                (first as MutableState<String?>).value = null
                // JSONObject.quote turns the id into an escaped string literal, so quotes or
                // backslashes in it cannot break the script.
                val js = "window.nearbyJumpToPost(${JSONObject.quote(postId)});"
                (second as WebView).evaluateJavascript(js, null)
                return Unit
            }
            3 -> {
                val p = v as Int
                val response = second as JSONObject
                PostSaveTask.reportProgress(response, first as MutableState<String?>, "upload", p, null); return Unit
            }
            4 -> {
                val post = v as SocialPost
                // Only the post with the matching id gets the new like count and liked flag; every
                // other post is returned as is.
                return if (post.id == first as String) post.copy(
                    likesCount = (second as LikeResult).likesCount,
                    likedByMe = second.liked
                ) else post
            }
            5 -> {
                val y = v as Float
                (first as MutableState<Boolean>).value = true
                (second as MutableFloatState).floatValue = y; return Unit
            }
            6 -> return TextureView(v as Context).apply {
                // The view is transparent and takes no clicks or focus; its surface listener
                // receives the view itself.
                isOpaque = false
                isClickable = false
                isFocusable = false
                surfaceTextureListener = PlayerSurfaceListener(second as AudioPlayerState, this, first as MutableState<TextureView?>)
            }
            7 -> {
                val viewModel = second as ChatViewModel
                val observer = LifecycleObserverAdapter(0, viewModel)
                val lifecycle = first as Lifecycle
                lifecycle.addObserver(observer)
                return DisposeAction(lifecycle, 3, observer)
            }
            8 -> return TextureViewRenderer(v as Context)
                .also {
                    (first as Room).initVideoRenderer(it)
                    (second as VideoTrack).addRenderer(it)
                }
            9 -> {
                // Nothing happens for false. A pending resume is first cleared in the call
                // manager's state and then the resume task is launched on the manager's scope;
                // otherwise video is toggled.
                if (v as Boolean) {
                    val resumePending = (first as MutableState<CallUiState>).value.resumePending
                    val manager = (second as ChatViewModel).callManager
                    if (resumePending) {
                        val target = manager.resumeTarget
                        val state = manager.state
                        state.value = state.value.copy(resumePending = false)
                        manager.scope.launch(block = ResumeTask(null, target, manager))
                    } else {
                        manager.toggleVideo()
                    }
                }
                return Unit
            }
            10 -> {
                val target = first as coroutines.HandlerContext
                val callback = second as Runnable
                target.handler.removeCallbacks(callback); return Unit
            }
            else -> {
                val owner = (second as coroutines.LockWaiter).owner
                (first as kotlinx.coroutines.sync.Mutex).unlock(owner); return Unit
            }
        }
    }
}
