/*
 * The click actions of the video controls row: skipping to the previous or next item, and
 * stepping ten seconds back or forward.
 */
package app.chat

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** Stops the player and lets the viewer move to the previous (0) or next (1) item. */
internal class SkipTrackAction(
    private val engine: StreamEngine,
    private val onSkip: () -> Unit,
    private val playing: MutableState<Boolean>,
    private val direction: Int,
) : () -> Unit {
    override fun invoke() {
        engine.pause()
        playing.value = false
        onSkip()
    }
}

/** Seeks ten seconds back (0) or forward (1) and shows the new position. */
internal class SeekStepAction(
    private val engine: StreamEngine,
    private val progress: MutableState<Float>,
    private val position: MutableIntState,
    private val duration: MutableFloatState,
    private val seeking: MutableState<Boolean>,
    private val direction: Int,
) : () -> Unit {
    override fun invoke() {
        val player = engine.mediaPlayer ?: return
        val length = engine.durationMs()
        val target = (engine.currentPositionMs + if (direction == 0) -10_000 else 10_000).coerceIn(0, maxOf(length, 0))
        player.seekTo(target)
        position.intValue = target
        if (length > 0) progress.value = target.toFloat() / length
    }
}
