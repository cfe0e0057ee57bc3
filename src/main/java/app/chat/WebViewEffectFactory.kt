/*
 * Acts as a Compose DisposableEffect body that connects a player session to UI state. Each run
 * assigns a fresh listener to every session callback, and each listener writes into the shared
 * Compose state holders it is given. The returned SessionDisposer is what Compose runs when the
 * effect leaves composition or restarts.
 */
package app.chat

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.call.WebChromeCallbackDispatcher

class WebViewEffectFactory(
    val session: PlayerSession,
    val playingState: MutableState<Any?>,
    val loadingState: MutableState<Any?>,
    val positionState: MutableIntState,
    val onPlayerEvent: (Any?) -> Unit,
    val durationState: MutableIntState,
    val bufferedPositionState: MutableIntState,
    val errorState: MutableState<Any?>,
    val preparedState: MutableState<Any?>,
    val videoSizeState: MutableState<Any?>,
    val playbackState: MutableState<Any?>,
    val loop: Boolean,
    val speedState: MutableFloatState,
    val completedState: MutableState<Any?>,
    val bufferingState: MutableState<Any?>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // These assignments replace any listeners set by an earlier run, so only the latest states
        // receive updates.
        session.onDuration = PlaybackStartAction(
            playingState,
            loadingState,
            positionState,
            session,
            onPlayerEvent,
            durationState,
            bufferedPositionState,
            errorState
        )
        session.onPrepared = DualStateAction(preparedState, 4, videoSizeState)
        session.onSizeChanged =
            PlayerSizeListener(session, onPlayerEvent, durationState, bufferedPositionState, errorState)
        // Playback changes go to a WebChromeCallbackDispatcher of kind 5 that holds playbackState.
        @Suppress("UNCHECKED_CAST")
        session.onPlaybackChanged = WebChromeCallbackDispatcher(5, playbackState) as (Boolean) -> Unit
        session.onCompletion =
            PlayerCompletionListener(loop, playbackState, positionState, speedState, completedState, bufferingState)
        session.onBuffering =
            PlayerBufferingListener(loadingState, videoSizeState, playbackState, playingState, preparedState)
        // The disposer captures the same session whose listeners were just set.
        return SessionDisposer(session, 1)
    }
}
