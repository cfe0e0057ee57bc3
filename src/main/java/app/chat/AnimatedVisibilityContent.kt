/*
 * Draws a 36 dp close icon button for content shown inside AnimatedVisibility, and calls onClick
 * when the button is tapped.
 */
package app.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import app.media.ui.MediaUiHelpers

@Composable
fun AnimatedVisibilityScope.AnimatedVisibilityContent(onClick: () -> Unit) {
    // Keyed on onClick, so the wrapper lambda is reused across recompositions until a different
    // onClick arrives.
    val onButtonClick = remember(onClick) { { onClick() } }
    MediaUiHelpers.renderIconButton(
        size = 36.dp,
        onClick = onButtonClick,
        content = { Icon(Icons.Filled.Close, contentDescription = null) },
    )
}
