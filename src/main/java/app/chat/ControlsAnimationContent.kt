/*
 * Draws a centred row of five buttons: skip previous, rewind, play or pause, fast forward and skip
 * next. Each click handler is an action object kept by remember and handed to
 * MediaUiHelpers.renderIconButton. All state belongs to the caller, so these buttons share the
 * same MutableState objects as the rest of the player.
 */
package app.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import app.media.ui.MediaUiHelpers
import kotlinx.coroutines.CoroutineScope

internal class ControlsAnimationContent(
    private val isVisible: Boolean,
    private val engine: StreamEngine,
    private val playing: MutableState<Boolean>,
    private val onToggle: () -> Unit,
    private val muted: Boolean,
    private val progress: MutableState<Float>,
    private val seekState: MutableIntState,
    private val volumeState: MutableFloatState,
    private val speedState: MutableState<Boolean>,
    private val qualityState: MutableState<Boolean>,
    private val captionState: MutableState<Float>,
    private val fullscreen: Boolean,
    private val scope: CoroutineScope,
    private val controlsAlpha: MutableState<Boolean>,
    private val showControls: Boolean,
    private val viewModel: ShellViewModel,
    private val videoUrl: String,
    private val index: Int,
    private val landscape: Boolean,
    private val onDismiss: () -> Unit,
) {
    /**
     * As an extension on AnimatedVisibilityScope, this can only be called inside an
     * AnimatedVisibility content block.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // remember compares MutableState keys as objects, not values, so a change of value
            // keeps the same action instance.
            val onPrevious = remember(engine, playing, onToggle) { SkipTrackAction(engine, onToggle, playing, 0) }
            MediaUiHelpers.renderIconButton(size = 44.dp, enabled = isVisible, onClick = onPrevious) {
                Icon(Icons.Default.SkipPrevious, contentDescription = null)
            }
            // Rewind and forward build the same SeekStepAction from the same states and differ only in
            // the last argument, 0 here and 1 below.
            val onRewind =
                remember(progress, seekState, engine, volumeState, speedState) {
                    SeekStepAction(engine, progress, seekState, volumeState, speedState, 0)
                }
            // The enabled flags are plain constructor Booleans, not state, so they change only
            // when a new instance is composed.
            MediaUiHelpers.renderIconButton(size = 44.dp, enabled = muted, onClick = onRewind) {
                Icon(Icons.Default.FastRewind, contentDescription = null)
            }
            // Every captured value is a key, so a new fullscreen, showControls, URL or index
            // rebuilds the action with the new values.
            val onTogglePlayback =
                remember(
                    qualityState, engine, progress, captionState, playing, fullscreen, speedState,
                    scope, controlsAlpha, showControls, viewModel, videoUrl, index,
                ) {
                    // Arguments are positional, so their order alone decides which
                    // TogglePlaybackRef parameter each one fills.
                    TogglePlaybackRef(
                        engine, qualityState, progress, captionState, fullscreen, scope, playing,
                        speedState, showControls, viewModel, videoUrl, index, controlsAlpha,
                    )
                }
            MediaUiHelpers.renderIconButton(size = 56.dp, onClick = onTogglePlayback) {
                // Reading playing.value here subscribes this composition, so the icon swaps
                // between pause and play when the state changes.
                Icon(if (playing.value) Icons.Default.Pause else Icons.Default.PlayArrow, contentDescription = null)
            }
            val onForward =
                remember(progress, seekState, engine, volumeState, speedState) {
                    SeekStepAction(engine, progress, seekState, volumeState, speedState, 1)
                }
            MediaUiHelpers.renderIconButton(size = 44.dp, enabled = muted, onClick = onForward) {
                Icon(Icons.Default.FastForward, contentDescription = null)
            }
            // Mirrors skip previous, but passes onDismiss instead of onToggle and 1 instead of 0.
            val onNext = remember(engine, playing, onDismiss) { SkipTrackAction(engine, onDismiss, playing, 1) }
            MediaUiHelpers.renderIconButton(size = 44.dp, enabled = landscape, onClick = onNext) {
                Icon(Icons.Default.SkipNext, contentDescription = null)
            }
        }
    }
}
