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
    public final MutableState ended;
    public final MutableIntState position;
    public final MutableFloatState slider;
    public final MutableState dragging;

    public OffsetAction(VideoPlayer videoPlayer, MutableState ended, MutableIntState position, MutableFloatState slider, MutableState dragging, int kind) {
        this.kind = kind;
        this.videoPlayer = videoPlayer;
        this.ended = ended;
        this.position = position;
        this.slider = slider;
        this.dragging = dragging;
    }

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            int target = this.videoPlayer.getCurrentPosition() + 10000;
            MediaUiHelpers.seekToPosition(this.videoPlayer, this.ended, this.position, this.slider, this.dragging, target);
            return Unit.INSTANCE;
        }
        int target = this.videoPlayer.getCurrentPosition() - 10000;
        MediaUiHelpers.seekToPosition(this.videoPlayer, this.ended, this.position, this.slider, this.dragging, target);
        return Unit.INSTANCE;
    }
}
