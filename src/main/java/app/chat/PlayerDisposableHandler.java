/*
 * Disposal for an AudioPlayerState in two modes. Mode 0 frees the player and its rendering
 * surfaces, and any other value detaches the holder from UI callbacks.
 */
package app.chat;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import androidx.compose.runtime.DisposableEffectResult;

public final class PlayerDisposableHandler implements DisposableEffectResult {
    public final int kind;
    public final AudioPlayerState $playerHolder;

    public PlayerDisposableHandler(AudioPlayerState $playerHolder, int i) {
        this.kind = i;
        this.$playerHolder = $playerHolder;
    }

    @Override
    public final void dispose() {
        AudioPlayerState holder = $playerHolder;
        switch (this.kind) {
            case 0:
                // The holder is released before its Surface. Each surface field is set to null
                // after freeing, so later users that check for null, such as VideoSizeListener, do
                // not touch a released texture.
                holder.release();
                Surface surface = holder.surface;
                if (surface != null) {
                    surface.release();
                }

                holder.surface = null;
                holder.surfaceTexture = null;
                SurfaceTexture pendingTexture = holder.pendingTexture;
                if (pendingTexture != null) {
                    pendingTexture.release();
                }

                holder.pendingTexture = null;
                return;
            default:
                // Swap every callback for a no-op so the holder no longer reaches disposed UI.
                holder.onDuration = IgnoreArgumentLambda.ignoreNumber;
                holder.onPrepared = NoOpAction.ignorePrepared;
                holder.onSizeChanged = PlayerControlsContent.emptyContent;
                holder.onPlaybackChanged = IgnoreArgumentLambda.ignoreBoolean;
                holder.onCompletion = NoOpAction.ignoreCompletion;
                holder.onBuffering = NoOpAction.ignoreBuffering;
                return;
        }
    }
}
