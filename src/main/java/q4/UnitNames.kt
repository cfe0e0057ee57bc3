/*
 * Text sizes under the shortened name the lowered frames use; a size travels packed as TextUnit
 * packs it (unit type in the high word, the float's bits in the low word).
 */
package q4

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

object d_2 {
    fun x(sp: Int): Long = 0x1_0000_0000L or (sp.toFloat().toRawBits().toLong() and 0xFFFF_FFFFL)

    fun unit(packed: Long): TextUnit = when (packed and 0xFF_0000_0000L) {
        0x1_0000_0000L -> Float.fromBits(packed.toInt()).sp
        0x2_0000_0000L -> Float.fromBits(packed.toInt()).em
        else -> TextUnit.Unspecified
    }
}
