/*
 * Supplies the track slot of a Material 3 slider. The caller keeps one instance per enabled and
 * colors pair and invokes it with the slider's current state, which sets the active and inactive
 * parts of the track.
 */
package app.chat

import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Slider track drawn without a stop indicator and without a gap around the thumb.
@OptIn(ExperimentalMaterial3Api::class)
internal class ToggleSwitchContent(
    val enabled: Boolean,
    val colors: SliderColors,
) {
    @Composable
    operator fun invoke(state: SliderState) {
        // The track is always 4 dp tall, whatever height the slider itself is given.
        SliderDefaults.Track(
            sliderState = state,
            modifier = Modifier.height(4.dp),
            enabled = enabled,
            colors = colors,
            drawStopIndicator = null,
            thumbTrackGapSize = 0.dp,
        )
    }
}
