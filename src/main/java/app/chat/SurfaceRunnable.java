/*
 * Task that fits a TextureView to the player's video size through
 * MediaUiHelpers.applyAspectFitTransform. All three kinds do exactly the same.
 */
package app.chat;

import android.view.TextureView;
import app.media.ui.MediaUiHelpers;

public final class SurfaceRunnable implements Runnable {

    public final int kind;
    public final TextureView view;
    public final VideoPlayer player;

    public SurfaceRunnable(TextureView textureView, VideoPlayer player, int kind) {
        this.kind = kind;
        this.view = textureView;
        this.player = player;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Width and height are read from the player when the task runs, not when it is
                // built, so a size change before it runs is picked up.
                MediaUiHelpers.applyAspectFitTransform(this.view, player.videoWidth, player.videoHeight);
                break;
            case 1:
                MediaUiHelpers.applyAspectFitTransform(this.view, player.videoWidth, player.videoHeight);
                break;
            default:
                MediaUiHelpers.applyAspectFitTransform(this.view, player.videoWidth, player.videoHeight);
                break;
        }
    }
}
