/*
 * Action that ends a buffering phase. It clears $isBuffering, copies the float from
 * $positionSource into $positionSetter, sets $scrollState unless $restore is true, and finally
 * runs the callback held in $onDone.
 */
package app.chat;

import app.media.ui.MediaUiHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlaybackToggleAction implements Function0 {
    public final boolean $restore;
    public final O.e0_2 $isBuffering;
    public final O.c0_2 $positionSource;
    public final O.b0_2 $positionSetter;
    public final O.e0_2 $scrollState;
    public final O.e0_2 $onDone;

    public PlaybackToggleAction(boolean $restore, O.e0_2 $isBuffering, O.c0_2 $positionSource, O.b0_2 $positionSetter, O.e0_2 $scrollState, O.e0_2 $onDone) {
        this.$restore = $restore;
        this.$isBuffering = $isBuffering;
        this.$positionSource = $positionSource;
        this.$positionSetter = $positionSetter;
        this.$scrollState = $scrollState;
        this.$onDone = $onDone;
    }

    @Override
    public final Object invoke() {
        MediaUiHelpers.setFlag($isBuffering, false);
        float position = ((O.i0_2) $positionSource).d();
        ((O.h0_2) $positionSetter).f(position);
        if (!$restore) {
            MediaUiHelpers.setBooleanState($scrollState, true);
        }

        ((Function0) $onDone.getValue()).invoke();
        return Unit.INSTANCE;
    }
}
