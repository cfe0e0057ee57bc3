/*
 * A video page of the media viewer: the player draws into a TextureView, plays while its page is
 * the current one, a tap pauses or resumes it, and two buttons step ten seconds back or forward. The trailing page of the viewer either loads
 * more items or offers a retry.
 */
package app.ui

import android.view.TextureView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import app.chat.AudioPlayerState
import app.chat.ChatViewModel
import app.chat.MediaItem
import app.chat.PageError
import app.chat.PlayerDisposableHandler
import app.chat.PlayerSurfaceListener
import app.chat.SeekStepAction
import androidx.compose.ui.unit.dp
import app.chat.handlePlayerState

/**
 * Every piece of player state is keyed to media.url: a new url creates a new AudioPlayerState, and
 * through remember(player) fresh flags, so nothing carries over between items. The player
 * callbacks feed those flags, which in turn drive the spinner, the error text and the tap handler.
 */
@Composable
fun VideoPage(
    media: MediaItem,
    viewModel: ChatViewModel,
    isActive: Boolean,
    showLoading: Boolean,
    onVideoPrepared: () -> Unit,
    onVideoEnded: () -> Unit,
    showSoundControl: MutableState<Boolean>,
    onFullscreenClick: () -> Unit,
    onLoadStart: (() -> Unit)?,
    onReady: (() -> Unit)?,
) {
    val context = LocalContext.current
    val player = remember(media.url) { AudioPlayerState(context) }
    val playing = remember(player) { mutableStateOf(false) }
    // Starts true, so an active page shows the spinner until onPrepared or onError clears it.
    val preparing = remember(player) { mutableStateOf(true) }
    val failed = remember(player) { mutableStateOf(false) }
    // Handed to handlePlayerState on each launch; keyed to player, so it survives isActive changes
    // and resets only with a new url.
    val mediaUri = remember(player) { mutableStateOf<String?>(null) }
    val pendingFetch = remember(player) { mutableStateOf<String?>(null) }
    val textureView = remember(player) { mutableStateOf<TextureView?>(null) }
    // The callbacks are wired once per player. The returned PlayerDisposableHandler is what runs
    // when the player changes or the page leaves composition.
    DisposableEffect(player) {
        player.onPlaybackChanged = { value -> playing.value = value }
        // onVideoPrepared and onVideoEnded are captured when this player is first composed; a
        // different lambda passed later is not picked up until the url changes.
        player.onPrepared = { preparing.value = false; onVideoPrepared() }
        player.onCompletion = onVideoEnded
        // Clearing preparing here as well keeps the spinner from staying over the error text.
        player.onError = { preparing.value = false; failed.value = true }
        PlayerDisposableHandler(player, 0)
    }
    // Keyed on isActive, so each switch to or from the current page cancels the previous run and
    // calls handlePlayerState again.
    LaunchedEffect(player, isActive) {
        handlePlayerState(isActive, player, false, isActive, mediaUri, media.isPrivate, viewModel, media.url, media.startAt, pendingFetch)
    }
    Box(
        modifier = Modifier.fillMaxSize().clickable {
            // While playing, a tap pauses. Otherwise playWanted is set before resume is called.
            if (playing.value) player.pause() else player.let { it.playWanted = true; it.resume() }
        },
        contentAlignment = Alignment.Center,
    ) {
        // The factory runs once for this view. The listener receives the TextureView's surface
        // callbacks, with the player and the textureView holder in hand.
        AndroidView(
            factory = { viewContext -> TextureView(viewContext).also { view -> view.surfaceTextureListener = PlayerSurfaceListener(player, view, textureView) } },
            modifier = Modifier.fillMaxSize(),
        )
        // Shows when the caller asks for it, or while this page is active and still preparing; an
        // inactive page that is preparing shows none.
        if (showLoading || (isActive && preparing.value)) CircularProgressIndicator(color = Color.White)
        // failed is never cleared for a given player, so the message stays until the url changes.
        if (failed.value) Text("Не удалось воспроизвести видео", color = Color.White)
        // These four states are shared by both seek buttons through their SeekStepAction
        // instances.
        val progress = remember(player) { mutableStateOf(0f) }
        val position = remember(player) { mutableIntStateOf(0) }
        val length = remember(player) { mutableFloatStateOf(0f) }
        val seeking = remember(player) { mutableStateOf(false) }
        Row(Modifier.align(Alignment.BottomCenter).padding(16.dp)) {
            // The action is remembered per player, so each button keeps a single instance. The
            // last argument, 0 here and 1 below, is the only difference between the two actions;
            // the icons pair 0 with rewind and 1 with forward.
            IconButton(remember(player) { SeekStepAction(player, progress, position, length, seeking, 0) }) {
                Icon(Icons.Default.FastRewind, "Назад на 10 секунд", tint = Color.White)
            }
            IconButton(remember(player) { SeekStepAction(player, progress, position, length, seeking, 1) }) {
                Icon(Icons.Default.FastForward, "Вперёд на 10 секунд", tint = Color.White)
            }
        }
    }
}

/** The page after the last item: loads the next items on arrival, or offers a retry after a failure. */
@Composable
fun LoadMorePage(error: PageError, onRetry: () -> Unit) {
    // With no error, onRetry fires once per error value: LaunchedEffect is keyed on error, so
    // recomposing with an equal value does not fire it again, while a changed value does.
    if (!error.error) {
        LaunchedEffect(error) { onRetry() }
        CircularProgressIndicator(color = Color.White)
        return
    }
    // In the error state nothing reloads on its own; a new load starts only when the user taps the
    // retry button.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Не удалось загрузить", color = Color.White)
        TextButton(onClick = onRetry) { Text("Повторить") }
    }
}
