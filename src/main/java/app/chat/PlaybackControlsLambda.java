/*
 * Renders one of five composable pieces of the media player, picked by index, all reading the same
 * captured state. Index 0 remembers a click callback and passes it with ComposableLabels.closeDialogLabel to
 * material.TextButtonCall.textButton; index 1 invokes a composable held in the state; indices 2 and 3 draw a play or pause
 * icon; any other index draws a volume icon. Every branch first runs the same composer check and
 * returns early when it passes.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PauseKt;
import androidx.compose.material.icons.filled.PlayArrowKt;
import androidx.compose.material.icons.filled.VolumeUpKt;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function3;
import androidx.compose.ui.graphics.vector.PathBuilder;

public final class PlaybackControlsLambda implements Function2 {
    public final int index;
    /**
     * Its content type depends on index: index 1 needs a Function2 value, and index 2 and above need
     * a non-null Boolean, otherwise the casts or unboxing throw.
     */
    public final MutableState state;

    public PlaybackControlsLambda(int i, MutableState state) {
        this.index = i;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Unit unit = Unit.INSTANCE;
        MutableState mutableState = this.state;
        switch (this.index) {
            case 0: {
                Composer currentComposer = (Composer) composer;
                // When changed & 3 equals 2 (changed 2 or 6, not 3) and getSkipping() returns true, skipToGroupEnd() is
                // called and nothing is drawn; every other branch repeats this check.
                if ((((Number) changed).intValue() & 3) == 2) {
                    if (currentComposer.getSkipping()) {
                        currentComposer.skipToGroupEnd();
                        return unit;
                    }
                }
                // startReplaceGroup(666471468) and the later p(false) enclose the lookup of the click callback.
                currentComposer.startReplaceGroup(666471468);
                boolean stateChanged = currentComposer.changed(mutableState);
                Object rememberedValue = currentComposer.rememberedValue();
                // A new StateSetter(6, mutableState) is made and stored through updateRememberedValue only when
                // changed(mutableState) returns true or rememberedValue() yields the Composer.Empty marker; otherwise the
                // object from rememberedValue() is reused.
                if (stateChanged || rememberedValue == Composer.Companion.getEmpty()) {
                    rememberedValue = new StateSetter(6, mutableState);
                    currentComposer.updateRememberedValue(rememberedValue);
                }
                Function0 onClick = (Function0) rememberedValue;
                currentComposer.endReplaceGroup();
                // Apart from onClick, ComposableLabels.closeDialogLabel and the composer, material.TextButtonCall.textButton gets only
                // null, false or the fixed numbers 805306368 and 510 here.
                material.TextButtonCall.textButton(onClick, null, false, null, null, null, null, null, null, (Function3) ComposableLabels.closeDialogLabel, currentComposer, 805306368, 510);
                return unit;
            }
            case 1: {
                Composer currentComposer = (Composer) composer;
                if ((((Number) changed).intValue() & 3) == 2) {
                    if (currentComposer.getSkipping()) {
                        currentComposer.skipToGroupEnd();
                        return unit;
                    }
                }
                ((Function2) mutableState.getValue()).invoke(currentComposer, 0);
                return unit;
            }
            case 2: {
                Composer currentComposer = (Composer) composer;
                if ((((Number) changed).intValue() & 3) == 2) {
                    if (currentComposer.getSkipping()) {
                        currentComposer.skipToGroupEnd();
                        return unit;
                    }
                }
                // true shows the PauseKt.getPause(Icons.Filled.INSTANCE) icon labeled "Pause"; false shows PlayArrowKt.getPlayArrow(Icons.Filled.INSTANCE) labeled
                // "Watch". Unlike index 3, a third argument built from Modifier.Companion and 34 is passed,
                // together with 3456 and 0.
                ImageVector icon = ((Boolean) mutableState.getValue()).booleanValue() ? PauseKt.getPause(Icons.Filled.INSTANCE) : PlayArrowKt.getPlayArrow(Icons.Filled.INSTANCE);
                String label = !((Boolean) mutableState.getValue()).booleanValue() ? "Смотреть" : "Пауза";
                long tint = colors.PackedColors.white;
                material.IconCall.icon(icon, label, androidx.compose.foundation.layout.SizeModifiers.size(Modifier.Companion, 34), tint, currentComposer, 3456, 0);
                return unit;
            }
            case 3: {
                Composer currentComposer = (Composer) composer;
                if ((((Number) changed).intValue() & 3) == 2) {
                    if (currentComposer.getSkipping()) {
                        currentComposer.skipToGroupEnd();
                        return unit;
                    }
                }
                // Same two icons as index 2, but the false label reads "Play" instead of "Watch",
                // the third argument is null and the fixed numbers are 3072 and 4.
                material.IconCall.icon(((Boolean) mutableState.getValue()).booleanValue() ? PauseKt.getPause(Icons.Filled.INSTANCE) : PlayArrowKt.getPlayArrow(Icons.Filled.INSTANCE), !((Boolean) mutableState.getValue()).booleanValue() ? "Воспроизвести" : "Пауза", null, colors.PackedColors.white, currentComposer, 3072, 4);
                return unit;
            }
            default: {
                Composer currentComposer = (Composer) composer;
                if ((((Number) changed).intValue() & 3) == 2) {
                    if (currentComposer.getSkipping()) {
                        currentComposer.skipToGroupEnd();
                        return unit;
                    }
                }
                ImageVector volumeIcon;
                // true selects the sound-off vector, built once into IconCache.volumeOff on first use and
                // labeled "Turn sound on"; false selects the VolumeUp icon labeled "Turn sound off".
                // Index 4, or any larger or negative index, lands here.
                if ((Boolean) mutableState.getValue()) {
                    volumeIcon = iconcache.IconCache.volumeOff;
                    if (volumeIcon == null) {
                        // "Filled.VolumeOff" vector, built once and cached
                        vectors.ImageBuilder builder = new vectors.ImageBuilder("Filled.VolumeOff", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                        colors.SolidBrush fill = new colors.SolidBrush(colors.PackedColors.black);
                        PathBuilder path = new PathBuilder();
                        path.moveTo(16.5F, 12.0F);
                        path.curveToRelative(0.0F, -1.77F, -1.02F, -3.29F, -2.5F, -4.03F);
                        path.verticalLineToRelative(2.21F);
                        path.lineToRelative(2.45F, 2.45F);
                        path.curveToRelative(0.03F, -0.2F, 0.05F, -0.41F, 0.05F, -0.63F);
                        path.close();
                        path.moveTo(19.0F, 12.0F);
                        path.curveToRelative(0.0F, 0.94F, -0.2F, 1.82F, -0.54F, 2.64F);
                        path.lineToRelative(1.51F, 1.51F);
                        path.curveTo(20.63F, 14.91F, 21.0F, 13.5F, 21.0F, 12.0F);
                        path.curveToRelative(0.0F, -4.28F, -2.99F, -7.86F, -7.0F, -8.77F);
                        path.verticalLineToRelative(2.06F);
                        path.curveToRelative(2.89F, 0.86F, 5.0F, 3.54F, 5.0F, 6.71F);
                        path.close();
                        path.moveTo(4.27F, 3.0F);
                        path.lineTo(3.0F, 4.27F);
                        path.lineTo(7.73F, 9.0F);
                        path.lineTo(3.0F, 9.0F);
                        path.verticalLineToRelative(6.0F);
                        path.horizontalLineToRelative(4.0F);
                        path.lineToRelative(5.0F, 5.0F);
                        path.verticalLineToRelative(-6.73F);
                        path.lineToRelative(4.25F, 4.25F);
                        path.curveToRelative(-0.67F, 0.52F, -1.42F, 0.93F, -2.25F, 1.18F);
                        path.verticalLineToRelative(2.06F);
                        path.curveToRelative(1.38F, -0.31F, 2.63F, -0.95F, 3.69F, -1.81F);
                        path.lineTo(19.73F, 21.0F);
                        path.lineTo(21.0F, 19.73F);
                        path.lineToRelative(-9.0F, -9.0F);
                        path.lineTo(4.27F, 3.0F);
                        path.close();
                        path.moveTo(12.0F, 4.0F);
                        path.lineTo(9.91F, 6.09F);
                        path.lineTo(12.0F, 8.18F);
                        path.lineTo(12.0F, 4.0F);
                        path.close();
                        vectors.ImageBuilder.addPath(builder, path.getNodes(), fill);
                        volumeIcon = builder.build();
                        // Storing the built vector means only the first render with a true state
                        // runs the path code above.
                        iconcache.IconCache.volumeOff = volumeIcon;
                    }
                } else {
                    volumeIcon = VolumeUpKt.getVolumeUp(Icons.Filled.INSTANCE);
                }
                material.IconCall.icon(volumeIcon, ((Boolean) mutableState.getValue()).booleanValue() ? "Включить звук" : "Выключить звук", null, colors.PackedColors.white, currentComposer, 3072, 4);
                return unit;
            }
        }
    }
}
