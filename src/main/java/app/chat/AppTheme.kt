/*
 * Picks a light or dark palette from the theme choice and exposes it two ways: through
 * LocalPalette for the app's own colours, and through a Material colour scheme built from the same
 * palette. Both palettes are fixed objects; AppTheme only chooses between them and copies five of
 * their colours into Material slots. Composables that read LocalPalette with no AppTheme above
 * them get the light palette.
 */
package app.chat

import android.content.res.Configuration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration

/** Светлая тема. */
val LightPalette =
    Palette(
        background = Color(0xFFEAF2FA),
        surface = Color(0xFFF9FBFF),
        surfaceAlt = Color(0xFFF4F8FE),
        surfaceRaised = Color(0xFF1D3554),
        text = Color(0xFF526982),
        textSubtle = Color(0xFFA7BAD0),
        textMuted = Color(0xFFD1E2F8),
        textDim = Color(0xFF245EAC),
        accent = Color(0xFFD1E2F8),
        onAccent = Color(0xFF19447D),
        online = Color(0xFFD1E2F8),
        onAccentSurface = Color(0xFFD1E2F8),
        meBubble = Color(0xFFF9FBFF),
        onMeBubble = Color(0xFF9A4137),
        border = Color(0xFF165B4B),
        isDark = false,
    )

/** Тёмная тема. */
val DarkPalette =
    Palette(
        background = Color(0xFF101823),
        surface = Color(0xFF182432),
        surfaceAlt = Color(0xFF1B293A),
        surfaceRaised = Color(0xFFEDF4FC),
        text = Color(0xFF9AAABD),
        textSubtle = Color(0xFF34475A),
        textMuted = Color(0xFF253951),
        textDim = Color(0xFF79AAF1),
        accent = Color(0xFF253B56),
        onAccent = Color(0xFFD5E7FF),
        online = Color(0xFF253B56),
        onAccentSurface = Color(0xFF253B56),
        meBubble = Color(0xFF182432),
        onMeBubble = Color(0xFFF7ADA4),
        border = Color(0xFF81D9BC),
        isDark = true,
    )

/**
 * Being static, a change of the provided palette recomposes the whole subtree under the provider
 * instead of tracking individual reads.
 */
val LocalPalette = staticCompositionLocalOf { LightPalette }

/** Подставляет нужную палитру и цветовую схему Material всему, что вложено в `content` ниже
 * по дереву. `Theme.System` смотрит на реальную настройку устройства (`Configuration.uiMode`). */
@Composable
fun AppTheme(
    choice: Theme,
    content: @Composable () -> Unit,
) {
    val dark =
        when (choice) {
            Theme.Light -> false
            Theme.Dark -> true
            // Masking uiMode keeps only the night bits, so other flags packed into the same int
            // cannot affect the test; an undefined night mode counts as light.
            Theme.System ->
                (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES
        }
    val palette = if (dark) DarkPalette else LightPalette
    // Only primary, background, onBackground, surface and onSurface come from the palette; every
    // other Material slot keeps the default of the chosen builder.
    val colorScheme =
        if (dark) {
            darkColorScheme(
                primary = palette.textDim,
                background = palette.backgroundColor,
                onBackground = palette.surfaceRaised,
                surface = palette.surface,
                onSurface = palette.surfaceRaised,
            )
        } else {
            lightColorScheme(
                primary = palette.textDim,
                background = palette.backgroundColor,
                onBackground = palette.surfaceRaised,
                surface = palette.surface,
                onSurface = palette.surfaceRaised,
            )
        }
    // The palette provider wraps MaterialTheme, so content sees both the palette and the Material
    // scheme.
    CompositionLocalProvider(LocalPalette provides palette) {
        MaterialTheme(colorScheme = colorScheme, content = content)
    }
}

/**
 * The palette as the Kotlin screens build and read it: colours are Compose colours, stored in the
 * Java class's fields (packed colour values) in the same order.
 */
fun Palette(
    background: Color,
    surface: Color,
    surfaceAlt: Color,
    surfaceRaised: Color,
    text: Color,
    textSubtle: Color,
    textMuted: Color,
    textDim: Color,
    accent: Color,
    onAccent: Color,
    online: Color,
    onAccentSurface: Color,
    meBubble: Color,
    onMeBubble: Color,
    border: Color,
    isDark: Boolean,
) = Palette(
    background.value.toLong(), surface.value.toLong(), surfaceAlt.value.toLong(), surfaceRaised.value.toLong(),
    text.value.toLong(), textSubtle.value.toLong(), textMuted.value.toLong(), textDim.value.toLong(),
    accent.value.toLong(), onAccent.value.toLong(), online.value.toLong(), onAccentSurface.value.toLong(),
    meBubble.value.toLong(), onMeBubble.value.toLong(), border.value.toLong(), isDark,
)

val Palette.backgroundColor get() = Color(background.toULong())
val Palette.surface get() = Color(panel.toULong())
val Palette.surfaceRaised get() = Color(text.toULong())
val Palette.textColor get() = Color(text.toULong())
val Palette.mutedColor get() = Color(muted.toULong())
val Palette.iconTint get() = Color(muted.toULong())
val Palette.textDim get() = Color(accent.toULong())
val Palette.accentColor get() = Color(accent.toULong())
val Palette.error get() = Color(danger.toULong())
val Palette.onAccent get() = Color(navLabel.toULong())
val Palette.secondaryText get() = Color(muted.toULong())

/** The screens' other name for the palette. */
val LocalAppColors get() = LocalPalette
