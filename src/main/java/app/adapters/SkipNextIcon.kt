package app.adapters

import androidx.compose.ui.graphics.vector.ImageVector

/** The skip-next icon of the player controls, built on first use. */
@JvmField
var skipNextIcon: ImageVector? = null
