package app.media

import androidx.compose.ui.graphics.vector.ImageVector

/** The forward-10 icon of the player controls, built on first use. */
object MediaIcons {
    @JvmField
    var forward10Icon: ImageVector? = null
}
