/*
 * Stops playback and resets UI state. It pauses the player, sets the shared boolean holder to
 * false through MediaUiHelpers, then runs onReset if one was given. Both kind paths carry out
 * these steps in this order, so a null onReset only skips the last step, and the pause always
 * happens before the state changes.
 */
package app.chat;

import M3.a_2;

import O.e0_2;

import app.media.ui.MediaUiHelpers;

import unsigned.I_2;

public final class ResetAction implements a_2 {
    public final int kind;
    public final VideoPlayer videoPlayer;
    public final a_2 onReset;
    public final e0_2 state;

    public ResetAction(VideoPlayer videoPlayer, a_2 onReset, e0_2 state, int kind) {
        this.kind = kind;
        this.videoPlayer = videoPlayer;
        this.onReset = onReset;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            VideoPlayer videoPlayer = this.videoPlayer;
            videoPlayer.pause();
            MediaUiHelpers.setBooleanValue(this.state, false);
            a_2 action = this.onReset;
            if (action != null) {
                action.invoke();
            }
            return I_2.a;
        }
        VideoPlayer videoPlayer2 = this.videoPlayer;
        videoPlayer2.pause();
        MediaUiHelpers.setBooleanValue(this.state, false);
        a_2 action2 = this.onReset;
        if (action2 != null) {
            action2.invoke();
        }
        return I_2.a;
    }
}
