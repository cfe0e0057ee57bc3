/*
 * Runs when the MediaPlayer finishes preparing. It marks the shared AudioPlayerState as prepared
 * and applies what was requested before preparation ended: the surface, the mute flag, a start
 * position, the duration report and autoplay.
 */
package app.chat;

import android.media.MediaPlayer;
import android.view.Surface;

import kotlin.jvm.functions.Function1;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final AudioPlayerState $playerHolder;
    public final MediaPlayer $player;
    public final int $seekPosition;

    public PreparedListener(AudioPlayerState $playerHolder, MediaPlayer $player, int $seekPosition) {
        this.$playerHolder = $playerHolder;
        this.$player = $player;
        this.$seekPosition = $seekPosition;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        AudioPlayerState holder = $playerHolder;
        holder.prepared = true;
        Surface surface = holder.surface;
        MediaPlayer mediaPlayer = $player;
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }

        if (holder.muted) {
            mediaPlayer.setVolume(0.0F, 0.0F);
        }

        int seekPosition = $seekPosition;
        // A position of 0 or below means no seek.
        if (seekPosition > 0) {
            mediaPlayer.seekTo(seekPosition);
        }

        Function1 onDuration = holder.onDuration;
        int duration = mediaPlayer.getDuration();
        // getDuration can report -1 when no duration is known, so the value is clamped and
        // onDuration never receives a negative number.
        if (duration < 0) {
            duration = 0;
        }

        onDuration.invoke(duration);
        if (holder.playWanted) {
            mediaPlayer.start();
            holder.onPlaybackChanged.invoke(Boolean.TRUE);
        }

    }
}
