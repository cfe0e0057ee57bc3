package app.resources

import androidx.compose.ui.graphics.vector.ImageVector

/** The replay-10 icon of the player controls, built on first use. */
@JvmField
var replay10Icon: ImageVector? = null
