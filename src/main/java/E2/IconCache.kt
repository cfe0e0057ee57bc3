/*
 * Icons the lowered frames build once and keep, and the effect the main screen's frame runs before
 * composing it (nothing has to happen there before the page shows).
 */
package E2

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.vector.ImageVector

object IconCache {
    var visibilityOff: ImageVector? = null

    @Suppress("UNUSED_PARAMETER")
    fun ProfileScreenEffect(composer: Composer, changed: Int) = Unit
}
