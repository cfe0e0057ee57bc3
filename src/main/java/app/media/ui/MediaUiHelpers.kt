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
    fun RenderIconButton(size: Dp, enabled: Boolean = true, onClick: () -> Unit, content: @Composable () -> Unit) =
        renderIconButton(size, Modifier, enabled, onClick, content)

    @Composable
    fun renderIconButton(size: Dp, enabled: Boolean = true, onClick: () -> Unit, content: @Composable () -> Unit) =
        RenderIconButton(size, enabled, onClick, content)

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
