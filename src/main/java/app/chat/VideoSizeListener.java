/*
 * Keeps the shared AudioPlayerState's video size in step with the MediaPlayer and resizes both the
 * current and the pending SurfaceTexture buffers to match.
 */
package app.chat;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final AudioPlayerState playerHolder;

    public VideoSizeListener(AudioPlayerState playerHolder) {
        this.playerHolder = playerHolder;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        // Zero or negative sizes are not stored and resize nothing, but onSizeChanged below still
        // receives them.
        if (width > 0 && height > 0) {
            playerHolder.videoWidth = width;
            playerHolder.videoHeight = height;
            SurfaceTexture texture = playerHolder.surfaceTexture;
            if (texture != null) {
                playerHolder.applyBufferSize(texture);
            }

            SurfaceTexture pendingTexture = playerHolder.pendingTexture;
            if (pendingTexture != null) {
                playerHolder.applyBufferSize(pendingTexture);
            }
        }

        playerHolder.onSizeChanged.invoke(width, height);
    }
}
