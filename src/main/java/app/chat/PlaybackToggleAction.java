/*
 * Action that ends a playback phase. It clears $playing, copies the float from
 * $duration into $position, sets $ended unless $looping is true, and finally
 * runs the callback held in $onEnded.
 */
package app.chat;

import app.media.ui.MediaUiHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;

public final class PlaybackToggleAction implements Function0<Unit> {
    public final boolean $looping;
    public final MutableState $playing;
    public final MutableIntState $duration;
    public final MutableFloatState $position;
    public final MutableState $ended;
    public final MutableState $onEnded;

    public PlaybackToggleAction(boolean $looping, MutableState $playing, MutableIntState $duration, MutableFloatState $position, MutableState $ended, MutableState $onEnded) {
        this.$looping = $looping;
        this.$playing = $playing;
        this.$duration = $duration;
        this.$position = $position;
        this.$ended = $ended;
        this.$onEnded = $onEnded;
    }

    @Override
    public final Unit invoke() {
        $playing.setValue(false);
        float duration = $duration.getIntValue();
        $position.setFloatValue(duration);
        if (!$looping) {
            $ended.setValue(true);
        }

        ((Function0) $onEnded.getValue()).invoke();
        return Unit.INSTANCE;
    }
}
