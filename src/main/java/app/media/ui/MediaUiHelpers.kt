/*
 * Small pieces the players share: the round icon button of the controls, play/pause of a player
 * state, fitting a TextureView to the video's aspect ratio, and opening a media URL with the web
 * access token when the media is private.
 */
package app.media.ui

import checks.Requirements
import android.graphics.Matrix
import android.view.TextureView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import app.chat.AudioPlayerState
import app.chat.ChatViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.chat.FloatSetter
import app.chat.FlowSyncCoroutine
import app.chat.FullscreenToggleLambda
import app.chat.PlaybackControlsLambda
import app.chat.PlayerControls
import app.chat.PlayerDisposableHandler
import app.chat.PlayerSurfaceListener
import app.chat.ShowImage
import app.chat.VideoPlayer
import app.chat.WebViewEffectFactory
import app.chat.handlePlayerState
import kotlinx.coroutines.delay

object MediaUiHelpers {
    /** A builder input that was never set fails the build. */
    @JvmStatic
    fun <T> requireProvided(type: Class<T>, value: T?) = Requirements.requireBuilderValue(type, value)

    @Composable
    fun renderIconButton(size: Dp, enabled: Boolean = true, onClick: () -> Unit, content: @Composable () -> Unit) =
        renderIconButton(size, Modifier, enabled, onClick, content)

    /** The form the lowered frames call: the button starts from [modifier]. */
    @JvmStatic
    @JvmName("renderIconButton")
    @Composable
    fun renderIconButton(size: Dp, modifier: Modifier, enabled: Boolean = true, onClick: () -> Unit, content: @Composable () -> Unit) {
        IconButton(
            onClick = onClick,
            modifier = modifier.size(size).clip(CircleShape).background(Color(0x66000000)),
            enabled = enabled,
            colors = IconButtonDefaults.iconButtonColors(contentColor = Color.White),
            content = content,
        )
    }

    /** Pauses a playing player, or asks a paused one to play; the controls show either way. */
    fun togglePlayback(
        engine: AudioPlayerState,
        isPlaying: MutableState<Boolean>,
        position: MutableState<Float>,
        duration: MutableState<Float>,
        muted: Boolean,
        scope: CoroutineScope,
        bufferingState: MutableState<Boolean>,
        showControls: MutableState<Boolean>,
        fullscreen: Boolean,
        viewModel: ChatViewModel,
        videoUrl: String,
        index: Int,
        expandedState: MutableState<Boolean>,
    ) {
        if (isPlaying.value) {
            engine.pause()
        } else {
            engine.playWanted = true
            engine.resume()
        }
        isPlaying.value = engine.playWanted
        showControls.value = true
    }

    /** Scales the view's content so a video of the given size fits it without stretching. */
    @JvmStatic
    fun applyAspectFitTransform(view: TextureView, videoWidth: Int, videoHeight: Int) {
        val viewWidth = view.width.toFloat()
        val viewHeight = view.height.toFloat()
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0f || viewHeight <= 0f) return
        val scale = minOf(viewWidth / videoWidth, viewHeight / videoHeight)
        val matrix = Matrix()
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f)
        view.setTransform(matrix)
    }

    /**
     * Seeks the player to [target] ms, kept within the video, and shows the new position on the
     * position counter and the slider; a video that had ended no longer counts as ended, and a drag
     * of the slider is over.
     */
    @JvmStatic
    fun seekToPosition(player: VideoPlayer, ended: MutableState<Any?>, position: MutableIntState, slider: MutableFloatState, dragging: MutableState<Any?>, target: Int) {
        val length = player.durationMs()
        val to = if (length > 0) target.coerceIn(0, length) else target.coerceAtLeast(0)
        player.mediaPlayer?.seekTo(to)
        position.intValue = to
        slider.floatValue = to.toFloat()
        ended.value = false
        dragging.value = false
    }

    /**
     * The video is [width] x [height]: the player's surface buffer takes that size, the view in
     * [textureView] fits the frame in without stretching, and [onAspectRatio] hears its shape.
     */
    @JvmStatic
    fun updateTextureSize(player: VideoPlayer, onAspectRatio: (Float) -> Unit, textureView: MutableState<*>, width: Int, height: Int) {
        if (width <= 0 || height <= 0) return
        player.surfaceTexture?.let { player.applyBufferSize(it) }
        (textureView.value as? TextureView)?.let { applyAspectFitTransform(it, width, height) }
        onAspectRatio(width.toFloat() / height)
    }

    /** [updateTextureSize] with the size the player's size states hold. */
    @JvmStatic
    fun updateTextureSizeFromState(player: VideoPlayer, onAspectRatio: (Float) -> Unit, width: MutableIntState, height: MutableIntState, textureView: MutableState<*>) =
        updateTextureSize(player, onAspectRatio, textureView, width.intValue, height.intValue)

    /** The player's fullscreen: [content] on black over the whole screen; Back calls [onDismiss]. */
    @JvmStatic
    @Composable
    fun FullscreenDialog(onDismiss: () -> Unit, content: @Composable () -> Unit) {
        Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            Box(Modifier.fillMaxSize().background(Color.Black)) { content() }
        }
    }

    /**
     * A video of a post or a message with its own player state, released with it. The picture
     * keeps the video's shape; the fullscreen button moves the same player into a dialog
     * (PlayerControls) until it is closed. [play] true or false starts or pauses it, null leaves
     * it as it is; [expanded] adds a close button for a player that fills its screen.
     */
    @JvmStatic
    @Composable
    fun VideoPlayer(
        url: String,
        viewModel: ChatViewModel,
        isPrivate: Boolean,
        startAt: Int,
        posterUrl: String?,
        showLoading: Boolean,
        play: Boolean?,
        looping: Boolean,
        onReady: () -> Unit,
        onEnded: () -> Unit,
        expanded: Boolean,
        onPrevious: () -> Unit,
        onNext: () -> Unit,
        hasPrevious: Boolean,
        hasNext: Boolean,
        onFullscreen: () -> Unit,
        onClose: () -> Unit,
        modifier: Modifier,
        muted: MutableState<Boolean>,
    ) {
        val context = LocalContext.current
        val player = remember(url) { AudioPlayerState(context) }
        val aspect = remember(player) { mutableFloatStateOf(16f / 9f) }
        val fullscreen = remember(player) { mutableStateOf(false) }
        DisposableEffect(player) { PlayerDisposableHandler(player, 0) }
        @Suppress("UNCHECKED_CAST")
        val onAspectRatio = remember(aspect) { FloatSetter(aspect, 0) as (Float) -> Unit }
        if (fullscreen.value) {
            // The inline picture leaves while the dialog shows the same player, so only one of
            // them holds its callbacks.
            Box(modifier.aspectRatio(aspect.floatValue).background(Color.Black))
            FullscreenDialog({ fullscreen.value = false }) {
                PlayerControls(player, viewModel, url, isPrivate, startAt, posterUrl, hasPrevious, hasNext, onPrevious, onNext, fullscreen, aspect)
                    .invoke(currentComposer, 0)
            }
        } else {
            renderVideoPlayer(
                player, viewModel, url, isPrivate, startAt, posterUrl, showLoading, play, looping, onReady, onEnded,
                expanded, hasPrevious, hasNext, onPrevious, onNext, { fullscreen.value = true; onFullscreen() }, onClose,
                onAspectRatio, modifier.aspectRatio(aspect.floatValue), muted,
            )
        }
    }

    /**
     * Draws [player]: the picture, the poster until the first frame, a spinner while it loads and
     * a row of buttons (previous, play or pause, next, fullscreen, sound when [muted] is given).
     * The player is opened from [url] (with the web token when [isPrivate]) at [startAt] ms once
     * [play] asks for it; its callbacks are the session effect's (WebViewEffectFactory), and
     * [onAspectRatio] hears the video's shape.
     */
    @JvmStatic
    @Composable
    fun renderVideoPlayer(
        player: AudioPlayerState,
        viewModel: ChatViewModel,
        url: String,
        isPrivate: Boolean,
        startAt: Int,
        posterUrl: String?,
        showLoading: Boolean,
        play: Boolean? = null,
        looping: Boolean = false,
        onReady: (() -> Unit)? = null,
        onEnded: (() -> Unit)? = null,
        expanded: Boolean,
        hasPrevious: Boolean,
        hasNext: Boolean,
        onPrevious: () -> Unit,
        onNext: () -> Unit,
        onFullscreen: () -> Unit,
        onClose: () -> Unit,
        onAspectRatio: (Float) -> Unit,
        modifier: Modifier,
        muted: MutableState<Boolean>? = null,
    ) {
        // The states start from the player, so a player already open (handed between the inline
        // picture and the fullscreen one) shows as it is.
        val ready = remember(player) { mutableStateOf<Any?>(player.isPrepared) }
        val loading = remember(player) { mutableStateOf<Any?>(!player.isPrepared) }
        val duration = remember(player) { mutableIntStateOf(player.durationMs()) }
        val width = remember(player) { mutableIntStateOf(player.videoWidth) }
        val height = remember(player) { mutableIntStateOf(player.videoHeight) }
        val textureView = remember(player) { mutableStateOf<TextureView?>(null) }
        val firstFrame = remember(player) { mutableStateOf<Any?>(player.isPrepared) }
        val playing = remember(player) { mutableStateOf<Any?>(player.isPrepared && player.isPlayWanted) }
        val position = remember(player) { mutableFloatStateOf(0f) }
        val ended = remember(player) { mutableStateOf<Any?>(player.isEnded) }
        val endedAction = remember(player) { mutableStateOf<Any?>(null) }
        endedAction.value = onEnded ?: {}
        val mediaUri = remember(player) { mutableStateOf(if (player.isDecoderActive) url else null) }
        val pendingFetch = remember(player) { mutableStateOf<String?>(null) }
        DisposableEffect(player, looping) {
            @Suppress("UNCHECKED_CAST")
            WebViewEffectFactory(
                player, ready, loading, duration, onAspectRatio as (Any?) -> Unit, width, height, textureView as MutableState<Any?>,
                firstFrame, loading, playing, looping, position, ended, endedAction,
            ).invoke(this)
        }
        LaunchedEffect(player, play) {
            handlePlayerState(play, player, false, play == true, mediaUri, isPrivate, viewModel, url, startAt, pendingFetch)
        }
        @Suppress("UNCHECKED_CAST")
        LaunchedEffect(textureView.value, block = FlowSyncCoroutine(player, onAspectRatio, width, height, textureView, null) as Any as suspend CoroutineScope.() -> Unit)
        LaunchedEffect(firstFrame.value) { if (firstFrame.value == true) onReady?.invoke() }
        // The player clears its own loading flag when a stall ends without reporting it, so the
        // spinner checks that flag while it shows.
        LaunchedEffect(loading.value) {
            while (loading.value == true && player.isPrepared) {
                delay(250)
                if (!player.isLoading) loading.value = false
            }
        }
        val silent = muted?.value == true
        SideEffect {
            player.muted = silent
            player.mediaPlayer?.setVolume(if (silent) 0f else 1f, if (silent) 0f else 1f)
        }
        Box(modifier.background(Color.Black), contentAlignment = Alignment.Center) {
            AndroidView(
                factory = { viewContext -> TextureView(viewContext).also { view -> view.surfaceTextureListener = PlayerSurfaceListener(player, view, textureView) } },
                modifier = Modifier.fillMaxSize(),
            )
            if (posterUrl != null && firstFrame.value != true) ShowImage(posterUrl, "", Modifier.fillMaxSize(), ContentScale.Fit)
            if (showLoading || loading.value == true) CircularProgressIndicator(color = Color.White)
            Row(Modifier.align(Alignment.BottomCenter).padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                renderIconButton(size = 40.dp, enabled = hasPrevious, onClick = onPrevious) { Icon(Icons.Default.SkipPrevious, "Предыдущее") }
                renderIconButton(size = 48.dp, onClick = {
                    if (playing.value == true) player.pause() else player.let { it.playWanted = true; it.resume() }
                }) { PlaybackControlsLambda(3, playing).invoke(currentComposer, 0) }
                renderIconButton(size = 40.dp, enabled = hasNext, onClick = onNext) { Icon(Icons.Default.SkipNext, "Следующее") }
                renderIconButton(size = 40.dp, onClick = onFullscreen) { FullscreenToggleLambda(expanded).invoke(currentComposer, 0) }
                if (muted != null) {
                    renderIconButton(size = 40.dp, onClick = { muted.value = !muted.value }) { PlaybackControlsLambda(4, muted).invoke(currentComposer, 0) }
                }
            }
            if (expanded) {
                renderIconButton(size = 40.dp, modifier = Modifier.align(Alignment.TopEnd).padding(8.dp), onClick = onClose) {
                    Icon(Icons.Default.Close, "Закрыть")
                }
            }
        }
    }
}

/** The media was never opened here, or was let go. */
fun MutableState<String?>.isDismissed(): Boolean = value == null

/**
 * Opens [url] in the player, with the web access token when the media is private; the player
 * starts once prepared when [autoStart] is set.
 */
suspend fun AudioPlayerState.fetchAuthorizedMedia(
    isPrivate: Boolean,
    owner: ChatViewModel,
    url: String,
    startPositionMs: Int,
    pendingFetchState: MutableState<String?>,
    mediaUriState: MutableState<String?>,
    autoStart: Boolean,
) {
    pendingFetchState.value = url
    try {
        val headers = if (isPrivate) mapOf("Authorization" to "Bearer ${owner.accountRepository.webAccess()}") else emptyMap()
        open(url, headers, startPositionMs, autoStart, owner.state.value.ownUserId, isVideo = true)
        mediaUriState.value = url
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        onError(e.message ?: "")
    } finally {
        pendingFetchState.value = null
    }
}
