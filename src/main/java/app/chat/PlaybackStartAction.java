/*
 * Restart handler that receives a position and puts the UI into a loading, error-free state. It
 * records the position, then lets MediaUiHelpers.updateTextureSizeFromState proceed with the
 * captured holder and callbacks.
 */
package app.chat;

import app.media.ui.MediaUiHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableIntState;

public final class PlaybackStartAction implements Function1<Integer, Unit> {
    public final MutableState $isLoading;
    public final MutableState $hasError;
    public final MutableIntState $progressSetter;
    public final AudioPlayerState $playerHolder;
    public final Function1 $onReady;
    public final MutableIntState $onComplete;
    public final MutableIntState $onTimeout;
    public final MutableState $isPlaying;

    public PlaybackStartAction(MutableState $isLoading, MutableState $hasError, MutableIntState $progressSetter, AudioPlayerState $playerHolder, Function1 $onReady, MutableIntState $onComplete, MutableIntState $onTimeout, MutableState $isPlaying) {
        this.$isLoading = $isLoading;
        this.$hasError = $hasError;
        this.$progressSetter = $progressSetter;
        this.$playerHolder = $playerHolder;
        this.$onReady = $onReady;
        this.$onComplete = $onComplete;
        this.$onTimeout = $onTimeout;
        this.$isPlaying = $isPlaying;
    }

    @Override
    public final Unit invoke(Integer p1) {
        // Unboxing throws NullPointerException for a null argument and ClassCastException for
        // anything but an Integer.
        int position = (Integer) p1;
        $isLoading.setValue(Boolean.TRUE);
        Boolean cleared = Boolean.FALSE;
        $hasError.setValue(cleared);
        $progressSetter.setIntValue(position);
        // Runs last, after the loading flag, the error flag and the position have already been
        // written.
        MediaUiHelpers.updateTextureSizeFromState($playerHolder, $onReady, $onComplete, $onTimeout, $isPlaying);
        return Unit.INSTANCE;
    }
}
