/*
 * The size modifier as the lowered frames use it: Java cannot call SizeKt.size,
 * whose Dp parameter mangles its name.
 */
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object SizeModifiers {
    @JvmStatic
    fun size(modifier: Modifier, size: Int) = modifier.size(size.dp)
}
