/*
 * Completion listener with two modes. Mode 0 stops playback on the shared AudioPlayerState, and
 * any other value just sets a state holder to false.
 */
package app.chat;

import android.media.MediaPlayer;
import androidx.compose.runtime.MutableState;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final Object $target;

    public PlaybackCompletionListener(int i, Object $target) {
        this.kind = i;
        this.$target = $target;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        switch (this.kind) {
            case 0:
                AudioPlayerState holder = (AudioPlayerState) $target;
                // Clearing playWanted first means a later PreparedListener run will not start
                // playback again, and listeners then hear false before onCompletion runs.
                holder.playWanted = false;
                holder.onPlaybackChanged.invoke(Boolean.FALSE);
                holder.onCompletion.invoke();
                return;
            default:
                ((MutableState) $target).setValue(Boolean.FALSE);
                return;
        }

    }
}
