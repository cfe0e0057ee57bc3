/*
 * Stops playback and resets UI state. It pauses the player, sets the shared boolean holder to
 * false, then runs onReset if one was given. Both kind paths carry out
 * these steps in this order, so a null onReset only skips the last step, and the pause always
 * happens before the state changes.
 */
package app.chat;



import app.media.ui.MediaUiHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

public final class ResetAction implements Function0 {
    public final int kind;
    public final VideoPlayer videoPlayer;
    public final Function0 onReset;
    public final MutableState state;

    public ResetAction(VideoPlayer videoPlayer, Function0 onReset, MutableState state, int kind) {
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
            this.state.setValue(false);
            Function0 action = this.onReset;
            if (action != null) {
                action.invoke();
            }
            return Unit.INSTANCE;
        }
        VideoPlayer videoPlayer2 = this.videoPlayer;
        videoPlayer2.pause();
        this.state.setValue(false);
        Function0 action2 = this.onReset;
        if (action2 != null) {
            action2.invoke();
        }
        return Unit.INSTANCE;
    }
}
