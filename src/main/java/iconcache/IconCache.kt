/*
 * Icons the lowered frames build once and keep (the icons' own caches are private to
 * material-icons), and the effect the main screen's frame runs before composing it (nothing has to
 * happen there before the page shows).
 */
package iconcache

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.vector.ImageVector

object IconCache {
    var visibilityOff: ImageVector? = null

    /** The sound-off, exit-fullscreen and fullscreen icons of the player frames. */
    @JvmField
    var volumeOff: ImageVector? = null

    @JvmField
    var fullscreenExit: ImageVector? = null

    @JvmField
    var fullscreen: ImageVector? = null

    @Suppress("UNUSED_PARAMETER")
    fun ProfileScreenEffect(composer: Composer, changed: Int) = Unit
}
