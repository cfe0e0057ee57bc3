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
