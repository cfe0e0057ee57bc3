/*
 * A round icon button of the call screens: the icon in [tint] on a [background] circle; the
 * description doubles as the icon's content description.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun CircleIconButton(
    icon: ImageVector,
    description: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 48.dp,
    tint: Color = Color.White,
    background: Color = Color.Transparent,
    enabled: Boolean = true,
) {
    IconButton(onClick, modifier.size(size).clip(CircleShape).background(if (enabled) background else background.copy(alpha = 0.3f)), enabled) {
        Icon(icon, description, tint = if (enabled) tint else tint.copy(alpha = 0.4f))
    }
}
