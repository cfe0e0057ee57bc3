/*
 * Small pieces of the app's forms as the lowered frames call them (TextArgsInvoker, ParamsLambda,
 * WrappedInvoker): a labelled value, a clickable field around its content, and a round icon button
 * whose background may be left out.
 */
package app.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.CircleIconButton

/** [label] small and dimmed over [value], which is [size] sp. */
@Composable
fun renderText(label: String, value: String, size: Float, modifier: Modifier) {
    Column(modifier) {
        Text(label, fontSize = 12.sp, color = LocalContentColor.current.copy(alpha = 0.6f))
        Text(value, fontSize = size.sp)
    }
}

/** A field: [title] over [content]; a tap anywhere on it calls [onClick]. */
@Composable
fun renderField(title: String, onClick: () -> Unit, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp)) {
        Text(title, fontWeight = FontWeight.SemiBold)
        content()
    }
}

/** CircleIconButton with no background circle unless [background] is given. */
@JvmName("renderImage")
@Composable
fun renderImage(
    image: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 48.dp,
    tint: Color = Color.White,
    background: Color? = null,
    enabled: Boolean = true,
) = CircleIconButton(image, contentDescription, onClick, modifier, size, tint, background ?: Color.Transparent, enabled)
