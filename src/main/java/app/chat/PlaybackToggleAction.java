/*
 * Action that ends a buffering phase. It clears $isBuffering, copies the float from
 * $positionSource into $positionSetter, sets $scrollState unless $restore is true, and finally
 * runs the callback held in $onDone.
 */
package app.chat;

import app.media.ui.MediaUiHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;

public final class PlaybackToggleAction implements Function0<Unit> {
    public final boolean $restore;
    public final MutableState $isBuffering;
    public final MutableIntState $positionSource;
    public final MutableFloatState $positionSetter;
    public final MutableState $scrollState;
    public final MutableState $onDone;

    public PlaybackToggleAction(boolean $restore, MutableState $isBuffering, MutableIntState $positionSource, MutableFloatState $positionSetter, MutableState $scrollState, MutableState $onDone) {
        this.$restore = $restore;
        this.$isBuffering = $isBuffering;
        this.$positionSource = $positionSource;
        this.$positionSetter = $positionSetter;
        this.$scrollState = $scrollState;
        this.$onDone = $onDone;
    }

    @Override
    public final Unit invoke() {
        $isBuffering.setValue(false);
        float position = $positionSource.getIntValue();
        $positionSetter.setFloatValue(position);
        if (!$restore) {
            $scrollState.setValue(true);
        }

        ((Function0) $onDone.getValue()).invoke();
        return Unit.INSTANCE;
    }
}
