/*
 * Colours and brushes as the lowered frames and Palette use them: Java cannot reach Color's members,
 * so a colour travels as its packed value.
 */
package colors

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

/** A solid brush of a packed colour. */
class SolidBrush(color: Long) {
    val brush = SolidColor(Color(color.toULong()))
}

object PackedColors {
    @JvmField
    val black: Long = Color.Black.value.toLong()
    @JvmField
    val lightGray: Long = Color.LightGray.value.toLong()
    @JvmField
    val white: Long = Color.White.value.toLong()

    /** The hash seed of a colour in a data class's hashCode. */
    @JvmField val hashSeed: Int = 0

    @JvmStatic fun equal(first: Long, second: Long) = Color(first.toULong()) == Color(second.toULong())

    @JvmStatic fun text(color: Long) = Color(color.toULong()).toString()
}
