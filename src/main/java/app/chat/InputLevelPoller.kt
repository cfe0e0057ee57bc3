/*
 * Every 250 ms while both active and visible hold, reads the sensor level into levelState,
 * skipping reads while muted.
 */
package app.chat

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun pollInputLevel(
    sensor: AudioSensor,
    isActive: MutableState<Boolean>,
    isVisible: MutableState<Boolean>,
    isMuted: MutableState<Boolean>,
    levelState: MutableFloatState,
) {
    // Flags are re-read each pass, so clearing one stops polling after the pending delay.
    while (isActive.value && isVisible.value) {
        if (!isMuted.value) {
            val newLevel = sensor.level()
            levelState.floatValue = newLevel
        }
        delay(250)
    }
}

/** Where the polled level comes from: the current input level, 0 to 1. */
fun interface AudioSensor {
    fun level(): Float
}
