/*
 * Reacts to a MediaPlayer finishing preparation by flagging it prepared, starting playback and
 * flagging it playing.
 */
package app.chat;

import android.media.MediaPlayer;
import androidx.compose.runtime.MutableState;

public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MutableState preparedState;
    public final MutableState playingState;

    public MediaPreparedListener(MutableState preparedState, MutableState playingState) {
        this.preparedState = preparedState;
        this.playingState = playingState;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        this.preparedState.setValue(Boolean.TRUE);
        // start() runs before playingState is set, so if it throws, the playing flag stays false.
        mp.start();
        this.playingState.setValue(Boolean.TRUE);
    }
}
