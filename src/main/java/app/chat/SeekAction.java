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
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableIntState;

public final class SeekAction implements Function2<Integer, Integer, Unit> {
    public final AudioPlayerState $playerHolder;
    public final Function1 $onSeek;
    public final MutableIntState $positionSetter;
    public final MutableIntState $durationSetter;
    public final MutableState $isSeeking;

    public SeekAction(AudioPlayerState $playerHolder, Function1 $onSeek, MutableIntState $positionSetter, MutableIntState $durationSetter, MutableState $isSeeking) {
        this.$playerHolder = $playerHolder;
        this.$onSeek = $onSeek;
        this.$positionSetter = $positionSetter;
        this.$durationSetter = $durationSetter;
        this.$isSeeking = $isSeeking;
    }

    @Override
    public final Unit invoke(Integer p1, Integer p2) {
        int first = (Integer) p1;
        int second = (Integer) p2;
        $positionSetter.setIntValue(first);
        $durationSetter.setIntValue(second);
        MediaUiHelpers.updateTextureSize($playerHolder, $onSeek, $isSeeking, first, second);
        return Unit.INSTANCE;
    }
}
