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
        panel = Color(0xFFF9FBFF),
        header = Color(0xFFF4F8FE),
        text = Color(0xFF1D3554),
        muted = Color(0xFF526982),
        line = Color(0xFFA7BAD0),
        soft = Color(0xFFD1E2F8),
        accent = Color(0xFF245EAC),
        navSelected = Color(0xFFD1E2F8),
        navLabel = Color(0xFF19447D),
        mine = Color(0xFFD1E2F8),
        msgOutBg = Color(0xFFD1E2F8),
        msgInBg = Color(0xFFF9FBFF),
        danger = Color(0xFF9A4137),
        ok = Color(0xFF165B4B),
        dark = false,
    )

/** Тёмная тема. */
val DarkPalette =
    Palette(
        background = Color(0xFF101823),
        panel = Color(0xFF182432),
        header = Color(0xFF1B293A),
        text = Color(0xFFEDF4FC),
        muted = Color(0xFF9AAABD),
        line = Color(0xFF34475A),
        soft = Color(0xFF253951),
        accent = Color(0xFF79AAF1),
        navSelected = Color(0xFF253B56),
        navLabel = Color(0xFFD5E7FF),
        mine = Color(0xFF253B56),
        msgOutBg = Color(0xFF253B56),
        msgInBg = Color(0xFF182432),
        danger = Color(0xFFF7ADA4),
        ok = Color(0xFF81D9BC),
        dark = true,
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
                primary = palette.accentColor,
                background = palette.backgroundColor,
                onBackground = palette.textColor,
                surface = palette.surface,
                onSurface = palette.textColor,
            )
        } else {
            lightColorScheme(
                primary = palette.accentColor,
                background = palette.backgroundColor,
                onBackground = palette.textColor,
                surface = palette.surface,
                onSurface = palette.textColor,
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
    panel: Color,
    header: Color,
    text: Color,
    muted: Color,
    line: Color,
    soft: Color,
    accent: Color,
    navSelected: Color,
    navLabel: Color,
    mine: Color,
    msgOutBg: Color,
    msgInBg: Color,
    danger: Color,
    ok: Color,
    dark: Boolean,
) = Palette(
    background.value.toLong(), panel.value.toLong(), header.value.toLong(), text.value.toLong(),
    muted.value.toLong(), line.value.toLong(), soft.value.toLong(), accent.value.toLong(),
    navSelected.value.toLong(), navLabel.value.toLong(), mine.value.toLong(), msgOutBg.value.toLong(),
    msgInBg.value.toLong(), danger.value.toLong(), ok.value.toLong(), dark,
)

val Palette.backgroundColor get() = Color(background.toULong())
val Palette.surface get() = Color(panel.toULong())
val Palette.textColor get() = Color(text.toULong())
val Palette.mutedColor get() = Color(muted.toULong())
val Palette.iconTint get() = Color(muted.toULong())
val Palette.accentColor get() = Color(accent.toULong())
val Palette.error get() = Color(danger.toULong())
val Palette.onAccent get() = Color(navLabel.toULong())
val Palette.secondaryText get() = Color(muted.toULong())
