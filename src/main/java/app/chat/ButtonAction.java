/*
 * Player control callback chosen by kind. Kind 0 seeks to the position held in slider and then
 * clears loading. Kinds 1 and 2 clear state and then seek 10000 back or forward from the current
 * position.
 */
package app.chat;

import app.media.ui.MediaUiHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;

public final class ButtonAction implements Function0<Unit> {

    public final int kind;
    public final VideoPlayer player;
    public final MutableState state;
    public final MutableState stateB;
    public final MutableIntState position;
    public final MutableFloatState slider;
    public final MutableState loading;

    public ButtonAction(VideoPlayer player, MutableState state, MutableState stateB, MutableIntState position, MutableFloatState slider, MutableState loading, int kind) {
        this.kind = kind;
        this.player = player;
        this.state = state;
        this.stateB = stateB;
        this.position = position;
        this.slider = slider;
        this.loading = loading;
    }

    /**
     * This constructor always makes kind 0 and takes its arguments in a different order from the
     * general constructor.
     */
    public ButtonAction(MutableFloatState slider, VideoPlayer player, MutableState state, MutableIntState position, MutableState stateB, MutableState loading) {
        this.kind = 0;
        this.slider = slider;
        this.player = player;
        this.state = state;
        this.position = position;
        this.stateB = stateB;
        this.loading = loading;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                // The fields fill different argument slots depending on kind. Kind 0 passes state
                // and stateB second and fifth, while kinds 1 and 2 put stateB and loading there,
                // so a field's name does not tell its role.
                MediaUiHelpers.seekToPosition(this.player, this.state, this.position, this.slider, this.stateB, (int) this.slider.getFloatValue());
                this.loading.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 1:
                // Rewind 10 seconds
                this.state.setValue(Boolean.FALSE);
                // At position 25000 this seeks to 15000, and the forward branch below would seek
                // to 35000.
                MediaUiHelpers.seekToPosition(this.player, this.stateB, this.position, this.slider, this.loading, this.player.getCurrentPosition() - 10000);
                return Unit.INSTANCE;
            default:
                // Skip forward 10 seconds
                this.state.setValue(Boolean.FALSE);
                MediaUiHelpers.seekToPosition(this.player, this.stateB, this.position, this.slider, this.loading, this.player.getCurrentPosition() + 10000);
                return Unit.INSTANCE;
        }
    }
}
