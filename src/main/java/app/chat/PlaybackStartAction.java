/*
 * Duration handler that receives a duration and puts the UI into a ready, loading-free state. It
 * records the duration, then lets MediaUiHelpers.updateTextureSizeFromState proceed with the
 * captured holder and callbacks.
 */
package app.chat;

import app.media.ui.MediaUiHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableIntState;

public final class PlaybackStartAction implements Function1<Integer, Unit> {
    public final MutableState $ready;
    public final MutableState $loading;
    public final MutableIntState $duration;
    public final AudioPlayerState $player;
    public final Function1 $onAspectRatio;
    public final MutableIntState $width;
    public final MutableIntState $height;
    public final MutableState $textureView;

    public PlaybackStartAction(MutableState $ready, MutableState $loading, MutableIntState $duration, AudioPlayerState $player, Function1 $onAspectRatio, MutableIntState $width, MutableIntState $height, MutableState $textureView) {
        this.$ready = $ready;
        this.$loading = $loading;
        this.$duration = $duration;
        this.$player = $player;
        this.$onAspectRatio = $onAspectRatio;
        this.$width = $width;
        this.$height = $height;
        this.$textureView = $textureView;
    }

    @Override
    public final Unit invoke(Integer p1) {
        // Unboxing throws NullPointerException for a null argument and ClassCastException for
        // anything but an Integer.
        int durationMs = (Integer) p1;
        $ready.setValue(Boolean.TRUE);
        $loading.setValue(Boolean.FALSE);
        $duration.setIntValue(durationMs);
        // Runs last, after the ready flag, the loading flag and the duration have already been
        // written.
        MediaUiHelpers.updateTextureSizeFromState($player, $onAspectRatio, $width, $height, $textureView);
        return Unit.INSTANCE;
    }
}
