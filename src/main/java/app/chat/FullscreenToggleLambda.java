/*
 * Draws the fullscreen toggle icon for the captured fullscreen flag. invoke may return early on a
 * composer check; otherwise it picks one of two vectors and passes it with a Russian label to
 * material.IconCall.icon. Each vector is built lazily into its own static cache field on first use, and once a
 * field is non-null every later call reuses that vector.
 */
package app.chat;

import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.PathBuilder;

public final class FullscreenToggleLambda implements Function2 {
    public final boolean fullscreen;

    public FullscreenToggleLambda(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer currentComposer = (Composer) composer;
        // Early exit: only when the low two bits of changed equal 2 (changed 2 or 6, but not 3)
        // and the composer is skipping does it skip to the group end and return without drawing.
        if ((((Number) changed).intValue() & 3) == 2) {
            if (currentComposer.getSkipping()) {
                currentComposer.skipToGroupEnd();
                return Unit.INSTANCE;
            }
        }
        ImageVector icon;
        // true shows the exit-fullscreen vector with a label meaning "Exit fullscreen mode"; false
        // shows the enter vector labeled "Full screen".
        if (this.fullscreen) {
            icon = iconcache.IconCache.fullscreenExit;
            // A null cache means first use: the path is built, handed to vectors.ImageBuilder.addPath with a fill made
            // from colors.PackedColors.black, finished by builder.build() and stored, so later calls skip this block.
            if (icon == null) {
                // "Filled.FullscreenExit" vector, built once and cached
                vectors.ImageBuilder builder = new vectors.ImageBuilder("Filled.FullscreenExit", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                colors.SolidBrush fill = new colors.SolidBrush(colors.PackedColors.black);
                PathBuilder path = new PathBuilder();
                path.moveTo(5.0F, 16.0F);
                path.horizontalLineToRelative(3.0F);
                path.verticalLineToRelative(3.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineToRelative(-5.0F);
                path.lineTo(5.0F, 14.0F);
                path.verticalLineToRelative(2.0F);
                path.close();
                path.moveTo(8.0F, 8.0F);
                path.lineTo(5.0F, 8.0F);
                path.verticalLineToRelative(2.0F);
                path.horizontalLineToRelative(5.0F);
                path.lineTo(10.0F, 5.0F);
                path.lineTo(8.0F, 5.0F);
                path.verticalLineToRelative(3.0F);
                path.close();
                path.moveTo(14.0F, 19.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineToRelative(-3.0F);
                path.horizontalLineToRelative(3.0F);
                path.verticalLineToRelative(-2.0F);
                path.horizontalLineToRelative(-5.0F);
                path.verticalLineToRelative(5.0F);
                path.close();
                path.moveTo(16.0F, 8.0F);
                path.lineTo(16.0F, 5.0F);
                path.horizontalLineToRelative(-2.0F);
                path.verticalLineToRelative(5.0F);
                path.horizontalLineToRelative(5.0F);
                path.lineTo(19.0F, 8.0F);
                path.horizontalLineToRelative(-3.0F);
                path.close();
                vectors.ImageBuilder.addPath(builder, path.getNodes(), fill);
                icon = builder.build();
                iconcache.IconCache.fullscreenExit = icon;
            }
        } else {
            icon = iconcache.IconCache.fullscreen;
            // Same build-once scheme as the other branch, but cached in IconCache.fullscreen, so each of the
            // two vectors is built independently of the other.
            if (icon == null) {
                // "Filled.Fullscreen" vector, built once and cached
                vectors.ImageBuilder builder = new vectors.ImageBuilder("Filled.Fullscreen", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                colors.SolidBrush fill = new colors.SolidBrush(colors.PackedColors.black);
                PathBuilder path = new PathBuilder();
                path.moveTo(7.0F, 14.0F);
                path.lineTo(5.0F, 14.0F);
                path.verticalLineToRelative(5.0F);
                path.horizontalLineToRelative(5.0F);
                path.verticalLineToRelative(-2.0F);
                path.lineTo(7.0F, 17.0F);
                path.verticalLineToRelative(-3.0F);
                path.close();
                path.moveTo(5.0F, 10.0F);
                path.horizontalLineToRelative(2.0F);
                path.lineTo(7.0F, 7.0F);
                path.horizontalLineToRelative(3.0F);
                path.lineTo(10.0F, 5.0F);
                path.lineTo(5.0F, 5.0F);
                path.verticalLineToRelative(5.0F);
                path.close();
                path.moveTo(17.0F, 17.0F);
                path.horizontalLineToRelative(-3.0F);
                path.verticalLineToRelative(2.0F);
                path.horizontalLineToRelative(5.0F);
                path.verticalLineToRelative(-5.0F);
                path.horizontalLineToRelative(-2.0F);
                path.verticalLineToRelative(3.0F);
                path.close();
                path.moveTo(14.0F, 5.0F);
                path.verticalLineToRelative(2.0F);
                path.horizontalLineToRelative(3.0F);
                path.verticalLineToRelative(3.0F);
                path.horizontalLineToRelative(2.0F);
                path.lineTo(19.0F, 5.0F);
                path.horizontalLineToRelative(-5.0F);
                path.close();
                vectors.ImageBuilder.addPath(builder, path.getNodes(), fill);
                icon = builder.build();
                iconcache.IconCache.fullscreen = icon;
            }
        }
        // The label is chosen by the same flag as the icon, so the two always switch together;
        // colors.PackedColors.white, 3072 and 4 are passed unchanged on every call.
        material.IconCall.icon(icon, this.fullscreen ? "Выйти из полноэкранного режима" : "На весь экран", null, colors.PackedColors.white, currentComposer, 3072, 4);
        return Unit.INSTANCE;
    }
}
