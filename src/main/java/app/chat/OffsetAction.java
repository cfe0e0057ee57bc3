/*
 * Skips playback by 10000 relative to VideoPlayer.getCurrentPosition: forward for any nonzero kind
 * and back for kind 0. It then hands the target and all four state holders to
 * MediaUiHelpers.seekToPosition. No clamping happens here, so at position 3000 a backward skip
 * passes -7000.
 */
package app.chat;



import app.media.ui.MediaUiHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;

public final class OffsetAction implements Function0 {
    public final int kind;
    public final VideoPlayer videoPlayer;
    public final MutableState toggleState;
    public final MutableIntState positionState;
    public final MutableFloatState progressState;
    public final MutableState extraState;

    public OffsetAction(VideoPlayer videoPlayer, MutableState toggleState, MutableIntState positionState, MutableFloatState progressState, MutableState extraState, int kind) {
        this.kind = kind;
        this.videoPlayer = videoPlayer;
        this.toggleState = toggleState;
        this.positionState = positionState;
        this.progressState = progressState;
        this.extraState = extraState;
    }

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            int currentPosition = this.videoPlayer.getCurrentPosition() + 10000;
            MediaUiHelpers.seekToPosition(this.videoPlayer, this.toggleState, this.positionState, this.progressState, this.extraState, currentPosition);
            return Unit.INSTANCE;
        }
        int currentPosition2 = this.videoPlayer.getCurrentPosition() - 10000;
        MediaUiHelpers.seekToPosition(this.videoPlayer, this.toggleState, this.positionState, this.progressState, this.extraState, currentPosition2);
        return Unit.INSTANCE;
    }
}
