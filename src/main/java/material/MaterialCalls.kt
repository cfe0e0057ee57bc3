/*
 * Material 3's Text, TextButton and Icon as the lowered frames call them: with the composer they
 * run in, the change flags and the mask of arguments left at their defaults (bit i set: argument i
 * takes its default).
 */
package material

import lowered.compose
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow

/**
 * Tests bit index of the defaults mask; for example, defaults 4 (binary 100) with index 2 gives 4
 * and 4 = 4, which is nonzero, so argument 2 takes its default.
 */
private fun Int.isDefault(index: Int) = this and (1 shl index) != 0

/**
 * Forwards to Material 3's Text inside the given composer, swapping in a fixed value wherever the
 * defaults mask marks an argument as defaulted.
 */
object TextCall {
    @JvmStatic
    @JvmName("text")
    fun text(
        text: String, modifier: Modifier?, color: Long, fontSize: Long, fontStyle: FontStyle?,
        fontWeight: FontWeight?, fontFamily: FontFamily?, letterSpacing: Long, textDecoration: TextDecoration?,
        textAlign: TextAlign?, lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int,
        onTextLayout: ((TextLayoutResult) -> Unit)?, style: TextStyle?, composer: Composer, changed: Int, changed1: Int,
        defaults: Int,
    ) = composer.compose {
        // A defaulted colour becomes Color.Unspecified, and a defaulted size, letter spacing or
        // line height becomes unpack(0L), which is TextUnit.Unspecified because 0 carries neither
        // unit tag. Overflow is Ellipsis only for code 2 when not defaulted, and Clip otherwise. A
        // defaulted softWrap is true, maxLines becomes Int.MAX_VALUE and minLines becomes 1. A
        // null modifier or style becomes Modifier or TextStyle.Default.
        Text(
            text,
            modifier ?: Modifier,
            if (defaults.isDefault(2)) Color.Unspecified else Color(color.toULong()),
            if (defaults.isDefault(3)) PackedTextUnit.unpack(0L) else PackedTextUnit.unpack(fontSize),
            fontStyle,
            fontWeight,
            fontFamily,
            if (defaults.isDefault(7)) PackedTextUnit.unpack(0L) else PackedTextUnit.unpack(letterSpacing),
            textDecoration,
            textAlign,
            if (defaults.isDefault(10)) PackedTextUnit.unpack(0L) else PackedTextUnit.unpack(lineHeight),
            if (!defaults.isDefault(11) && overflow == 2) TextOverflow.Ellipsis else TextOverflow.Clip,
            defaults.isDefault(12) || softWrap,
            if (defaults.isDefault(13)) Int.MAX_VALUE else maxLines,
            if (defaults.isDefault(14)) 1 else minLines,
            onTextLayout,
            style ?: TextStyle.Default,
        )
    }
}

/**
 * Only onClick, modifier, enabled and content reach TextButton, so its shape, colours, elevation,
 * border, padding and interaction source are Material's own defaults.
 */
object TextButtonCall {
    @JvmStatic
    fun textButton(
        onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, shape: Any?, colors: Any?, elevation: Any?,
        border: Any?, contentPadding: Any?, interactionSource: Any?, content: @Composable RowScope.() -> Unit,
        composer: Composer, changed: Int, defaults: Int,
    ) = composer.compose {
        // With bit 2 set, enabled is true whatever was passed; for example, defaults 4 with
        // enabled false still gives an enabled button.
        TextButton(onClick, modifier ?: Modifier, defaults.isDefault(2) || enabled, content = content)
    }
}

/**
 * The Color overload does the drawing, and the Long overload unpacks the tint and delegates to it.
 */
object IconCall {
    fun icon(icon: ImageVector?, contentDescription: String?, modifier: Modifier?, tint: Color, composer: Composer, changed: Int, defaults: Int) =
        composer.compose {
            // A null icon emits nothing, so the slot stays empty.
            if (icon != null) Icon(icon, contentDescription, modifier ?: Modifier, tint)
        }

    /** The Java frames' form: the tint as its packed value. */
    @JvmStatic
    fun icon(icon: ImageVector?, contentDescription: String?, modifier: Modifier?, tint: Long, composer: Composer, changed: Int, defaults: Int) =
        icon(icon, contentDescription, modifier, Color(tint.toULong()), composer, changed, defaults)
}
