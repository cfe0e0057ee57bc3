/*
 * Text sizes as the lowered frames pass them: a size travels packed as TextUnit
 * packs it (unit type in the high word, the float's bits in the low word).
 */
package material

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

object PackedTextUnit {
    fun sp(sp: Int): Long = 0x1_0000_0000L or (sp.toFloat().toRawBits().toLong() and 0xFFFF_FFFFL)

    fun unpack(packed: Long): TextUnit = when (packed and 0xFF_0000_0000L) {
        0x1_0000_0000L -> Float.fromBits(packed.toInt()).sp
        0x2_0000_0000L -> Float.fromBits(packed.toInt()).em
        else -> TextUnit.Unspecified
    }
}
