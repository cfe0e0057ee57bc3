/*
 * Skips playback by 10000 relative to VideoPlayer.getCurrentPosition: forward for any nonzero kind
 * and back for kind 0. It then hands the target and all four state holders to
 * MediaUiHelpers.seekToPosition. No clamping happens here, so at position 3000 a backward skip
 * passes -7000.
 */
package app.chat;

import M3.a_2;

import O.b0_2;
import O.c0_2;
import O.e0_2;

import app.media.ui.MediaUiHelpers;

import unsigned.I_2;

public final class OffsetAction implements a_2 {
    public final int kind;
    public final VideoPlayer videoPlayer;
    public final e0_2 toggleState;
    public final c0_2 positionState;
    public final b0_2 progressState;
    public final e0_2 extraState;

    public OffsetAction(VideoPlayer videoPlayer, e0_2 toggleState, c0_2 positionState, b0_2 progressState, e0_2 extraState, int kind) {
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
            return I_2.a;
        }
        int currentPosition2 = this.videoPlayer.getCurrentPosition() - 10000;
        MediaUiHelpers.seekToPosition(this.videoPlayer, this.toggleState, this.positionState, this.progressState, this.extraState, currentPosition2);
        return I_2.a;
    }
}
