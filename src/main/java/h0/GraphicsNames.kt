/*
 * Colours, shapes and brushes under the shortened names the lowered frames and Palette use; a
 * colour travels as its packed value.
 */
package h0

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.toArgb

object N_2 {
    val a = RectangleShape
    fun d(argb: Long) = Color(argb)
    @JvmStatic fun F(color: Long) = Color(color.toULong()).toArgb()
}

/** A solid brush of a packed colour. */
class V_2(color: Long) {
    val brush = SolidColor(Color(color.toULong()))
}

object t_2 {
    @JvmField
    val b: Long = Color.Black.value.toLong()
    @JvmField
    val d: Long = Color.LightGray.value.toLong()
    @JvmField
    val e: Long = Color.White.value.toLong()

    /** The hash seed of a colour in a data class's hashCode. */
    @JvmField val j: Int = 0

    @JvmStatic fun d(first: Long, second: Long) = Color(first.toULong()) == Color(second.toULong())

    @JvmStatic fun j(color: Long) = Color(color.toULong()).toString()
}
