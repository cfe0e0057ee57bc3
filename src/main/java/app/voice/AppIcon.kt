/*
 * A Material icon button of the caller's fixed size, whose container colour and icon tint both
 * come from the caller, with the icon labelled by contentDescription.
 */
package app.voice

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

/** A round icon button of the voice message player. */
@Composable
internal fun AppIcon(icon: ImageVector, contentDescription: String, onClick: () -> Unit, size: Dp, containerColor: Color, tint: Color) {
    // The Icon below takes its colour from LocalContentColor because it is given no tint, so
    // contentColor is what tints it. The button is always enabled here, so the default disabled
    // colours never show.
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(size),
        colors = IconButtonDefaults.iconButtonColors(containerColor = containerColor, contentColor = tint),
    ) {
        Icon(icon, contentDescription = contentDescription)
    }
}
