/*
 * Plays one media URL at a time through an Android MediaPlayer and reports its lifecycle to the
 * screen through replaceable callback properties. open() always releases any previous player,
 * builds a new one, wires its listeners and starts asynchronous preparation. Later, pause, resume,
 * position queries and release act on that player. The flags prepared, loading, ended and
 * playWanted are written both by the listeners and by the public calls, and the UI reads them
 * through the is* getters. When the player is created through the caching data source and that
 * source fails, open() runs again once, this time with a plain URL data source.
 */
package app.chat

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import java.io.IOException
import java.security.NoSuchAlgorithmException
import net.UrlTrust

/** Плеер видео на [MediaPlayer], выводящий кадры на Surface экрана. */
open class VideoPlayer(private val context: Context) {
    @JvmField var mediaPlayer: MediaPlayer? = null
    @JvmField var prepared = false
    private var ended = false
    private var loading = false
    @JvmField
    var videoWidth = 0
    @JvmField
    var videoHeight = 0
    @JvmField
    var playWanted: Boolean = false
    /**
     * Set by open() and cleared by release(); the error listener retries only while it is true, so
     * a player released in the meantime is never reopened.
     */
    private var active = false
    @JvmField
    var surfaceTexture: SurfaceTexture? = null
    var secondSurfaceTexture: SurfaceTexture? = null
    @JvmField
    var surface: Surface? = null

    val isPrepared: Boolean get() = prepared
    val isEnded: Boolean get() = ended
    val isLoading: Boolean get() = loading
    val isPlayWanted: Boolean get() = playWanted
    val released: Boolean get() = !active
    val isDecoderActive: Boolean get() = mediaPlayer != null
    val preparedFlag: Boolean get() = prepared
    val mediaDecoder: MediaPlayer? get() = mediaPlayer
    /** A texture kept from a destroyed view until the next view takes it over. */
    @JvmField var pendingTexture: SurfaceTexture? = null
    @JvmField var muted = false
    @JvmField var renderingStarted = false
    @JvmField var tag: String? = null
    @JvmField var onDuration: (Int) -> Unit = {}

    @JvmField
    var onPrepared: () -> Unit = {}
    var onError: (String) -> Unit = {}
    @JvmField
    var onSizeChanged: (Int, Int) -> Unit = { _, _ -> }
    @JvmField
    var onPlaybackChanged: (Boolean) -> Unit = {}
    @JvmField
    var onCompletion: () -> Unit = {}
    @JvmField
    var onBuffering: () -> Unit = {}

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun open(
        url: String,
        headers: Map<String, String>,
        startPositionMs: Int,
        wantPlay: Boolean,
        cacheDir: String?,
        isVideo: Boolean,
    ) {
        // Frees the previous player first, so only one MediaPlayer instance is ever owned here.
        release()
        playWanted = wantPlay
        val mp = MediaPlayer()
        mediaPlayer = mp
        active = true
        prepared = false
        ended = false
        mp.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build()
        )
        // Runs once preparation ends: it seeks to the start position, sizes the surface buffer,
        // then starts playback only if playWanted is still true, so a pause() during loading
        // cancels autoplay.
        mp.setOnPreparedListener { player ->
            prepared = true
            loading = false
            if (startPositionMs > 0) {
                player.seekTo(startPositionMs)
            }
            surfaceTexture?.let { applyBufferSize(it) }
            onPrepared()
            if (playWanted) {
                player.start()
                onPlaybackChanged(true)
            }
        }
        // Tracks buffering stalls in the loading flag; returning false leaves the info event
        // unhandled for other handlers.
        mp.setOnInfoListener { _, what, _ ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    loading = true
                    onBuffering()
                }
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    loading = false
                }
            }
            false
        }
        // Stores the reported size so applyBufferSize() can match the SurfaceTexture buffer to the
        // video frames.
        mp.setOnVideoSizeChangedListener { _, w, h ->
            videoWidth = w
            videoHeight = h
            surfaceTexture?.let { applyBufferSize(it) }
            onSizeChanged(w, h)
        }
        // Natural end clears the wish to play, so a later resume() does nothing until playWanted
        // is set again.
        mp.setOnCompletionListener {
            playWanted = false
            ended = true
            onPlaybackChanged(false)
            onCompletion()
        }
        // Защищённое видео с заголовком авторизации читается через кэширующий источник данных.
        val cachedDs = if (isVideo && cacheDir != null && UrlTrust.trustedProtected(url)) {
            headers["Authorization"]?.let { auth ->
                PostVideoDataSource(context, cacheDir, url, auth)
            }
        } else {
            null
        }
        // If the cached source reports a failure while this player is still active, the player is
        // reopened with isVideo = false and the merged headers; with no cached source the retry
        // can't fall back again, so the fallback happens at most once. Returning true marks the
        // error as handled.
        mp.setOnErrorListener { _, what, extra ->
            val cacheFailure = cachedDs?.playbackFailure() == true
            val merged = cachedDs?.mergedHttpHeaders() ?: headers
            if (cacheFailure && active) {
                release()
                // A plain source that can't be opened either ends in the error, not in a crash.
                try {
                    open(url, merged, startPositionMs, wantPlay, cacheDir, isVideo = false)
                } catch (e: Exception) {
                    onError("MediaPlayer error $what / $extra")
                }
                return@setOnErrorListener true
            }
            onError("MediaPlayer error $what / $extra")
            true
        }
        // If setting the source or starting preparation throws, the half-built player is released
        // before the exception reaches the caller.
        try {
            val ds = cachedDs
            if (ds != null) {
                mp.setDataSource(ds)
            } else {
                mp.setDataSource(context, Uri.parse(url), headers)
            }
            mp.prepareAsync()
        } catch (e: Exception) {
            release()
            throw e
        }
    }

    fun applyBufferSize(st: SurfaceTexture) {
        // Does nothing until a positive size is known, e.g. while both values are still 0 before
        // the first size event.
        if (videoWidth > 0 && videoHeight > 0) {
            st.setDefaultBufferSize(videoWidth, videoHeight)
        }
    }

    fun pause() {
        playWanted = false
        // Before preparation only playWanted is cleared, which is enough to stop the prepared
        // listener from starting playback.
        if (prepared) mediaPlayer?.pause()
        onPlaybackChanged(false)
    }

    fun resume() {
        // Resumes only when play is wanted and the player is prepared.
        if (!playWanted || !prepared) return
        // An isPlaying failure is treated as not playing, so playback is started again.
        val playing = try {
            mediaPlayer?.isPlaying == true
        } catch (_: Exception) {
            false
        }
        if (playing) return
        mediaPlayer?.start()
        onPlaybackChanged(true)
    }

    val currentPositionMs: Int
        get() = try {
            mediaPlayer?.currentPosition ?: 0
        } catch (_: Exception) {
            0
        }

    /** The position as the Java controls read it (getCurrentPosition). */
    val currentPosition: Int get() = currentPositionMs

    fun durationMs(): Int = try {
        // Returns 0 until prepared, because the duration is not available before then.
        if (prepared) mediaPlayer?.duration ?: 0 else 0
    } catch (_: Exception) {
        0
    }

    fun release() {
        playWanted = false
        active = false
        prepared = false
        loading = false
        videoWidth = 0
        videoHeight = 0
        // Detaches the surface, then resets and releases the player; the size and state flags are
        // zeroed first, so the getters read as empty at once.
        mediaPlayer?.setSurface(null)
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
