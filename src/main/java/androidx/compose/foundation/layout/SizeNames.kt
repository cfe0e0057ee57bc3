/*
 * Size and padding modifiers under the shortened names the lowered frames use.
 */
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object c_2 {
    val b: Modifier = Modifier.fillMaxSize()

    @JvmStatic
    fun i(modifier: Modifier, size: Int) = modifier.size(size.dp)
}

object a_2 {
    fun g(modifier: Modifier, padding: Int) = modifier.padding(padding.dp)
}
