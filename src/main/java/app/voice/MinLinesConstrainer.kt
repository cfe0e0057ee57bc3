/*
 * The inputs a minimum-lines height is measured with: layout direction, resolved style, density
 * and font resolver. last keeps the most recently created one for reuse.
 */
package app.voice

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** Входные данные для высоты минимального числа строк. */
class MinLinesConstrainer(
    val layoutDirection: LayoutDirection,
    val resolvedStyle: TextStyle,
    val density: Density,
    val fontFamilyResolver: FontFamily.Resolver
) {
    companion object {
        var last: MinLinesConstrainer? = null
    }
}
