/*
 * Restart handler that receives a position and puts the UI into a loading, error-free state. It
 * records the position, then lets MediaUiHelpers.updateTextureSizeFromState proceed with the
 * captured holder and callbacks.
 */
package app.chat;

import app.media.ui.MediaUiHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PlaybackStartAction implements Function1 {
    public final O.e0_2 $isLoading;
    public final O.e0_2 $hasError;
    public final O.c0_2 $progressSetter;
    public final AudioPlayerState $playerHolder;
    public final Function1 $onReady;
    public final O.c0_2 $onComplete;
    public final O.c0_2 $onTimeout;
    public final O.e0_2 $isPlaying;

    public PlaybackStartAction(O.e0_2 $isLoading, O.e0_2 $hasError, O.c0_2 $progressSetter, AudioPlayerState $playerHolder, Function1 $onReady, O.c0_2 $onComplete, O.c0_2 $onTimeout, O.e0_2 $isPlaying) {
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
    public final Object invoke(Object p1) {
        // Unboxing throws NullPointerException for a null argument and ClassCastException for
        // anything but an Integer.
        int position = (Integer) p1;
        $isLoading.setValue(Boolean.TRUE);
        Boolean cleared = Boolean.FALSE;
        $hasError.setValue(cleared);
        ((O.i0_2) $progressSetter).f(position);
        // Runs last, after the loading flag, the error flag and the position have already been
        // written.
        MediaUiHelpers.updateTextureSizeFromState($playerHolder, $onReady, $onComplete, $onTimeout, $isPlaying);
        return Unit.INSTANCE;
    }
}
