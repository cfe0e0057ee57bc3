/*
 * Handler that takes two Integer values, writes the first into $positionSetter and the second into
 * $durationSetter, and then passes both to MediaUiHelpers.updateTextureSize along with the holder,
 * $onSeek and $isSeeking.
 */
package app.chat;

import app.media.ui.MediaUiHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SeekAction implements Function2 {
    public final AudioPlayerState $playerHolder;
    public final Function1 $onSeek;
    public final O.c0_2 $positionSetter;
    public final O.c0_2 $durationSetter;
    public final O.e0_2 $isSeeking;

    public SeekAction(AudioPlayerState $playerHolder, Function1 $onSeek, O.c0_2 $positionSetter, O.c0_2 $durationSetter, O.e0_2 $isSeeking) {
        this.$playerHolder = $playerHolder;
        this.$onSeek = $onSeek;
        this.$positionSetter = $positionSetter;
        this.$durationSetter = $durationSetter;
        this.$isSeeking = $isSeeking;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int first = (Integer) p1;
        int second = (Integer) p2;
        ((O.i0_2) $positionSetter).f(first);
        ((O.i0_2) $durationSetter).f(second);
        MediaUiHelpers.updateTextureSize($playerHolder, $onSeek, $isSeeking, first, second);
        return Unit.INSTANCE;
    }
}
