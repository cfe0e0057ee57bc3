/*
 * Holds small click handlers that act on shared Compose state and the repository. ActionRunner
 * asks for more viewer items, either from the repository feed or through the page's script.
 * SignInAction starts a sign-in coroutine. VoiceToggleAction starts or pauses a prepared
 * MediaPlayer, or else flags that one should be loaded.
 */
package app.chat

import android.media.MediaPlayer
import android.webkit.WebView

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import org.json.JSONObject

class ActionRunner(
    private val viewModel: AuthRepository,
    private val refreshToken: String?,
    private val selection: ViewerSelection,
    private val webView: WebView,
) : () -> Any? {
    override fun invoke(): Any? {
        // Without a refresh token nothing is requested, but the call still returns Unit.
        if (refreshToken == null) return Unit
        val pending = selection
        when (pending.source) {
            ChatMediaSource.Feed -> {
                val state = viewModel.state.value
                // Asks only when no feed load is running, more items exist and a cursor is
                // present, so repeated taps don't stack requests.
                if (!state.feedLoading && state.feedHasMore && state.feedCursor != null) {
                    viewModel.reloadPosts(force = false)
                }
            }

            ChatMediaSource.Channel, ChatMediaSource.Profile -> {
                // JSONObject.quote turns the lowercased source name into an escaped JavaScript
                // string literal, so Channel becomes "channel".
                webView.evaluateJavascript("window.nearbyViewerMore(" + JSONObject.quote(pending.source.name.lowercase()) + ");", null)
            }

            ChatMediaSource.Single -> Unit
        }
        return Unit
    }
}

class SignInAction(
    private val viewModel: AuthRepository,
    private val email: MutableState<String>,
    private val password: MutableState<String>,
    private val callbacks: SignInCallbacks,
) : () -> Unit {
    override fun invoke() {
        // Reads both fields now, so edits made while the request runs don't change what is sent.
        val emailValue = email.value
        val passwordValue = password.value
        val onResult = SignInResultHandler(callbacks)
        val request = SignInRequestBlock(viewModel, emailValue, passwordValue)
        // The request runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModel.viewModelScope.launch {
            AuthRequestBlock(viewModel, request, onResult)()
        }
    }
}

/** What the sign-in screen runs once signed in. */
typealias SignInCallbacks = () -> Unit

fun SignInResultHandler(callbacks: SignInCallbacks): () -> Unit = callbacks

fun SignInRequestBlock(viewModel: ChatViewModel, email: String, password: String): suspend () -> Unit = { viewModel.loginEmail(email, password) }

fun AuthRequestBlock(viewModel: ChatViewModel, request: suspend () -> Unit, onResult: () -> Unit): suspend () -> Unit = { runAuthRequest(viewModel, request, onResult) }

class VoiceToggleAction(
    private val player: MutableState<MediaPlayer?>,
    private val isPrepared: MutableState<Boolean>,
    private val isPlaying: MutableState<Boolean>,
    private val isActive: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val mediaPlayer = player.value
        if (isPrepared.value && mediaPlayer != null) {
            if (isPlaying.value) {
                mediaPlayer.pause()
            } else {
                mediaPlayer.start()
            }
            // Flipped only after start or pause was called, so the flag follows the player's
            // actual state.
            isPlaying.value = !isPlaying.value
        } else {
            // Not ready yet: request loading of the player instead.
            if (!isActive.value) {
                isActive.value = true
            }
        }
    }
}
