/*
 * Reports the start of video rendering to the shared AudioPlayerState by setting renderingStarted
 * and calling onPrepared.
 */
package app.chat;

import android.media.MediaPlayer;

public final class PlayerInfoListener implements MediaPlayer.OnInfoListener {
    public final AudioPlayerState $playerHolder;

    public PlayerInfoListener(AudioPlayerState $playerHolder) {
        this.$playerHolder = $playerHolder;
    }

    @Override
    public final boolean onInfo(MediaPlayer player, int what, int extra) {
        // Events from any player other than holder.mediaPlayer are ignored.
        AudioPlayerState holder = $playerHolder;
        // 3 is MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START.
        if (player == holder.mediaPlayer && what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            holder.renderingStarted = true;
            holder.onPrepared.invoke();
        }

        // Returning false tells MediaPlayer the event was not handled.
        return false;
    }
}
