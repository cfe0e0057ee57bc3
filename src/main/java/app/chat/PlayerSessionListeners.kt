/*
 * Two of the callbacks the session effect (WebViewEffectFactory) gives a video player: the player
 * is ready, and playback stalls to buffer. The other callbacks are SeekAction, PlaybackStartAction,
 * PlaybackToggleAction and WebChromeCallbackDispatcher.
 */
package app.chat

import androidx.compose.runtime.MutableState

/**
 * The player is prepared or drew its first frame: [shown] turns true and [pending] false. [kind]
 * only names the event for the reader (4, the player's prepared callback).
 */
class DualStateAction(
    private val shown: MutableState<Any?>,
    @Suppress("unused") private val kind: Int,
    private val pending: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        shown.value = true
        pending.value = false
    }
}

/**
 * Playback stalls to buffer: [loading] turns true until the player has data again. The other
 * states are the player's playing, ready and first-frame flags, which a stall leaves as they are.
 */
class PlayerBufferingListener(
    private val loading: MutableState<Any?>,
    @Suppress("unused") private val spinner: MutableState<Any?>,
    @Suppress("unused") private val playing: MutableState<Any?>,
    @Suppress("unused") private val ready: MutableState<Any?>,
    @Suppress("unused") private val firstFrame: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        loading.value = true
    }
}
