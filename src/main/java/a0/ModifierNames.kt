/*
 * Modifier and Alignment under the shortened names the lowered frames use.
 */
package a0

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object o_2 {
    val a: Modifier = Modifier
}

object b_2 {
    val d = Alignment.TopStart
    val h = Alignment.Center
    val p = Alignment.Start
    val q = Alignment.CenterHorizontally
}
