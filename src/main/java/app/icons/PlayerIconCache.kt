package app.icons

import androidx.compose.ui.graphics.vector.ImageVector

/** The skip-previous icon of the player controls, built on first use. */
object PlayerIconCache {
    @JvmField
    var skipPreviousIcon: ImageVector? = null
}
