/*
 * Recovers a MediaPlayer after a playback error by reopening the same source through VideoPlayer.
 * It uses the url, headers, start position and name that were captured when the listener was
 * built. If the reopen cannot run or throws, it marks the player as not loaded, clears the wish to
 * play and fires onBuffering so the UI can react.
 */
package app.chat;

import android.media.MediaPlayer;

import java.util.Map;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final RangedVideoDataSource scope;
    public final VideoPlayer videoPlayer;
    public final MediaPlayer mediaPlayer;
    public final String url;
    /**
     * Held as Object even though the constructor takes a Map; onError casts it back to Map before
     * reopening.
     */
    public final Object headers;
    public final int position;
    public final String name;

    public MediaErrorListener(RangedVideoDataSource scope, VideoPlayer videoPlayer, MediaPlayer mediaPlayer, String url, Map headers, int position, String name) {
        this.scope = scope;
        this.videoPlayer = videoPlayer;
        this.mediaPlayer = mediaPlayer;
        this.url = url;
        this.headers = headers;
        this.position = position;
        this.name = name;
    }

    /**
     * Returns true on every path, which tells MediaPlayer the error was handled, so its completion
     * listener is not called afterwards.
     */
    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        // Reopen the source while this player is still the active one.
        if (scope != null && !videoPlayer.getReleased() && videoPlayer.mediaPlayer == mediaPlayer) {
            try {
                videoPlayer.open(url, (Map) headers, position, videoPlayer.playWanted, name, false);
                return true;
            } catch (Exception ignored) {
            }
        }
        // Fallback path, reached when scope is null, the player is released, mediaPlayer refers to a
        // different MediaPlayer, or open threw.
        videoPlayer.prepared = false;
        videoPlayer.playWanted = false;
        videoPlayer.onBuffering.invoke();
        return true;
    }
}
