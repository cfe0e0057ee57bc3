/*
 * Player control callback chosen by kind. Kind 0 seeks to the position held in scroll and then
 * clears loading. Kinds 1 and 2 clear state and then seek 10000 back or forward from the current
 * position.
 */
package app.chat;

import app.media.ui.MediaUiHelpers;

public final class ButtonAction implements M3.a_2 {

    public final int kind;
    public final VideoPlayer service;
    public final O.e0_2 state;
    public final O.e0_2 stateB;
    public final O.c0_2 list;
    public final O.b0_2 scroll;
    public final O.e0_2 loading;

    public ButtonAction(VideoPlayer player, O.e0_2 state, O.e0_2 stateB, O.c0_2 list, O.b0_2 scroll, O.e0_2 loading, int i) {
        this.kind = i;
        this.service = player;
        this.state = state;
        this.stateB = stateB;
        this.list = list;
        this.scroll = scroll;
        this.loading = loading;
    }

    /**
     * This constructor always makes kind 0 and takes its arguments in a different order from the
     * general constructor.
     */
    public ButtonAction(O.b0_2 scroll, VideoPlayer player, O.e0_2 state, O.c0_2 list, O.e0_2 stateB, O.e0_2 loading) {
        this.kind = 0;
        this.scroll = scroll;
        this.service = player;
        this.state = state;
        this.list = list;
        this.stateB = stateB;
        this.loading = loading;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                VideoPlayer player = this.service;
                O.b0_2 scroll = this.scroll;
                // The fields fill different argument slots depending on kind. Kind 0 passes state
                // and stateB second and fifth, while kinds 1 and 2 put stateB and loading there,
                // so a field's name does not tell its role.
                MediaUiHelpers.seekToPosition(player, this.state, this.list, scroll, this.stateB, (int) ((O.h0_2) scroll).d());
                this.loading.setValue(Boolean.FALSE);
                return unsigned.I_2.a;
            case 1:
                // Rewind 10 seconds
                this.state.setValue(Boolean.FALSE);
                // At position 25000 this seeks to 15000, and the forward branch below would seek
                // to 35000.
                MediaUiHelpers.seekToPosition(this.service, this.stateB, this.list, this.scroll, this.loading, this.service.getCurrentPosition() - 10000);
                return unsigned.I_2.a;
            default:
                // Skip forward 10 seconds
                this.state.setValue(Boolean.FALSE);
                MediaUiHelpers.seekToPosition(this.service, this.stateB, this.list, this.scroll, this.loading, this.service.getCurrentPosition() + 10000);
                return unsigned.I_2.a;
        }
    }
}
