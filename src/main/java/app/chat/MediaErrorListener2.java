/*
 * On a MediaPlayer error, sets the error flag to true and the playing flag to false.
 */
package app.chat;

import android.media.MediaPlayer;
import androidx.compose.runtime.MutableState;

public final class MediaErrorListener2 implements MediaPlayer.OnErrorListener {
    public final MutableState errorState;
    public final MutableState playingState;

    public MediaErrorListener2(MutableState errorState, MutableState playingState) {
        this.errorState = errorState;
        this.playingState = playingState;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        this.errorState.setValue(Boolean.TRUE);
        this.playingState.setValue(Boolean.FALSE);
        // Returning true reports the error as handled, so MediaPlayer does not go on to call its
        // OnCompletionListener.
        return true;
    }
}
