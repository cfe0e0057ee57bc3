/*
 * The size modifier under the shortened name the lowered frames use: Java cannot call SizeKt.size,
 * whose Dp parameter mangles its name.
 */
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object c_2 {
    @JvmStatic
    fun i(modifier: Modifier, size: Int) = modifier.size(size.dp)
}
