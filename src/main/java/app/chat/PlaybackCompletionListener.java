/*
 * Completion listener with two modes. Mode 0 stops playback on the shared AudioPlayerState, and
 * any other value just sets a state holder to false.
 */
package app.chat;

import android.media.MediaPlayer;
import androidx.compose.runtime.MutableState;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int switchingField;
    public final Object $playerHolder;

    public PlaybackCompletionListener(int i, Object $playerHolder) {
        this.switchingField = i;
        this.$playerHolder = $playerHolder;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        switch (this.switchingField) {
            case 0:
                AudioPlayerState holder = (AudioPlayerState) $playerHolder;
                // Clearing playWanted first means a later PreparedListener run will not start
                // playback again, and listeners then hear false before onCompletion runs.
                holder.playWanted = false;
                holder.onPlaybackChanged.invoke(Boolean.FALSE);
                holder.onCompletion.invoke();
                return;
            default:
                ((MutableState) $playerHolder).setValue(Boolean.FALSE);
                return;
        }

    }
}
