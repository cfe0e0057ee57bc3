/*
 * Wraps a call to MediaUiHelpers.togglePlayback in an object implementing () -> Unit, so it can be
 * kept by remember and passed wherever a click lambda is expected.
 */
package app.chat

import androidx.compose.runtime.MutableState
import app.media.ui.MediaUiHelpers
import kotlinx.coroutines.CoroutineScope

/** Ссылка на `togglePlayback` для кнопки воспроизведения. */
internal class TogglePlaybackRef(
    private val engine: StreamEngine,
    private val isPlaying: MutableState<Boolean>,
    private val position: MutableState<Float>,
    private val duration: MutableState<Float>,
    private val muted: Boolean,
    private val scope: CoroutineScope,
    private val bufferingState: MutableState<Boolean>,
    private val showControls: MutableState<Boolean>,
    private val fullscreen: Boolean,
    private val viewModel: ShellViewModel,
    private val videoUrl: String,
    private val index: Int,
    private val expandedState: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Forwards all thirteen fields in declaration order with no logic of its own; the state
     * objects are passed, not their values, so changes made inside reach every holder.
     */
    override fun invoke() {
        MediaUiHelpers.togglePlayback(engine, isPlaying, position, duration, muted, scope, bufferingState, showControls, fullscreen, viewModel, videoUrl, index, expandedState)
    }
}
