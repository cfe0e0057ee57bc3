/*
 * Supplies composable content whose three untyped inputs are cast according to a fixed kind. Kind
 * 0 shows a text button whose click action is built from preferences, a context and a state. Kind
 * 1 lays a button in the top-end corner over authenticated web content. Any other kind wraps
 * caller-supplied content in a MaterialTheme with a palette-driven typography.
 */
package app.call

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.chat.AuthRepository
import app.chat.Palette
import app.chat.textColor
import app.chat.ComposableLabels
import app.chat.StateSetter
import app.web.AuthWebContent

/**
 * Shared composable content for several call sites; [kind] selects what is shown
 * and how [first], [second] and [third] are interpreted.
 */
class ComposeContentLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) {
    @Suppress("UNCHECKED_CAST")
    public @Composable operator fun invoke() {
        // Each kind expects first, second and third to have specific types; a mismatch throws
        // ClassCastException during composition.
        when (kind) {
            0 -> {
                val prefs = first as SharedPreferences
                val context = second as Context
                // remember keyed on prefs and context keeps one PreferencesAction across
                // recompositions and rebuilds it only when either changes; a new state object
                // alone does not rebuild it.
                val onClick = remember(prefs, context) {
                    PreferencesAction(context, prefs, third as MutableState<Any?>, 0)
                }
                TextButton(onClick = onClick, content = SettingButtonContents.buttonContent)
            }
            1 -> {
                Box(modifier = Modifier.fillMaxSize()) {
                    // Drawn first inside the Box, so the button that follows sits on top of the
                    // web content.
                    AuthWebContent(first as String, second as AuthRepository, Modifier.fillMaxSize())
                    val state = third as MutableState<Any?>
                    // Remembered per state, so the button's onClick stays the same object across
                    // recompositions.
                    val onClick = remember(state) { StateSetter(5, state) as () -> Unit }
                    TextButton(
                        onClick = onClick,
                        modifier = Modifier.align(Alignment.TopEnd),
                        content = ComposableLabels.content as Any as @Composable RowScope.() -> Unit,
                    )
                }
            }
            else -> {
                val palette = second as Palette
                // Only titleMedium and bodyLarge are customised, both 16 sp in the palette text
                // colour; other styles keep their defaults, and third must be a composable lambda
                // or the cast fails.
                MaterialTheme(
                    colorScheme = first as ColorScheme,
                    typography = Typography(
                        titleMedium = TextStyle(color = palette.textColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
                        bodyLarge = TextStyle(color = palette.textColor, fontSize = 16.sp),
                    ),
                    content = third as @Composable () -> Unit,
                )
            }
        }
    }
}
