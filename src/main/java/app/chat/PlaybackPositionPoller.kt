/*
 * Poll runs in the caller's coroutine until isPlaying turns false or the scope is cancelled. It
 * must be launched after isPlaying is set true, or it returns at once.
 */
package app.chat

import android.media.MediaPlayer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/*
 * While playing and the scope is active, copies the player's current
 * position into [positionSink] every 100 ms. A missing player or a failed
 * read reports 0.
 */

internal class PlaybackPositionPoller(
    val isPlaying: MutableState<Boolean>,
    val playerState: MutableState<MediaPlayer?>,
    val positionSink: MutableIntState,
) {
    suspend fun CoroutineScope.poll() {
        while (isPlaying.value && isActive) {
            val position = runCatching { playerState.value?.currentPosition ?: 0 }.getOrDefault(0)
            positionSink.intValue = position
            // A pause ends the loop only after the current delay, so within about 100 ms.
            // Cancelling the scope interrupts the delay at once.
            delay(100)
        }
    }
}
