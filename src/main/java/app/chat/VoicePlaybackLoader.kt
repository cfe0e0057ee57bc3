/*
 * Sets up or tears down streaming of one voice message, driven by the Boolean in enabled. When
 * enabled is off, the MediaPlayer held in playerState is released and the shared state is reset.
 * When enabled is on, it gets a web access token and builds a MediaPlayer for the authorized audio
 * URL. It then attaches listeners that share the same state objects and starts async preparation.
 * Any failure other than cancellation sets hasError and turns enabled off.
 */
package app.chat

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.belvoro.app.data.VoicePayload

class VoicePlaybackLoader(
    private val viewModel: AuthRepository,
    private val payload: VoicePayload,
    private val context: Context,
    private val enabled: MutableState<Boolean>,
    private val playerState: MutableState<MediaPlayer?>,
    private val playing: MutableState<Boolean>,
    private val prepared: MutableState<Boolean>,
    private val position: MutableIntState,
    private val hasError: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        // Playback turned off: release the player and reset its state.
        if (!enabled.value) {
            playerState.value?.release()
            // Cleared after release so a released instance is never touched again.
            playerState.value = null
            playing.value = false
            prepared.value = false
            position.intValue = 0
            return
        }
        // Clears any earlier failure before a new attempt.
        hasError.value = false
        try {
            val token = viewModel.accountRepository.webAccess()
            val audioUrl =
                "https://media.example/api/v1/media/social-audio/file/${Uri.encode(payload.audioAssetId)}"
            val mediaPlayer = MediaPlayer()
            // Stored before setup, so a later off pass can release it even if setDataSource
            // throws.
            playerState.value = mediaPlayer
            mediaPlayer.setDataSource(
                context,
                Uri.parse(audioUrl),
                mapOf(
                    "Authorization" to "Bearer $token",
                    "android-allow-cross-domain-redirect" to "0",
                ),
            )
            mediaPlayer.setOnPreparedListener(
                MediaPreparedListener(
                    prepared,
                    playing,
                ),
            )
            mediaPlayer.setOnCompletionListener(
                PlaybackCompletionListener(
                    1, enabled,
                ),
            )
            mediaPlayer.setOnErrorListener(
                MediaErrorListener2(
                    hasError,
                    enabled,
                ),
            )
            // Returns at once; readiness arrives through the prepared listener.
            mediaPlayer.prepareAsync()
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the coroutine stops normally instead of being reported
            // as a playback error.
            throw error
        } catch (error: Exception) {
            hasError.value = true
            enabled.value = false
        }
    }
}

/** Downloads a voice message with the web access token into the cache and returns its path. */
internal suspend fun downloadVoice(context: Context, payload: VoicePayload, token: String): String = withContext(Dispatchers.IO) {
    val file = File(context.cacheDir, "voice-${Uri.encode(payload.audioAssetId)}")
    val connection = ru.belvoro.app.data.BackendOverride.url("https://media.example/api/v1/media/social-audio/file/${Uri.encode(payload.audioAssetId)}").openConnection() as HttpURLConnection
    try {
        connection.setRequestProperty("Authorization", "Bearer $token")
        if (connection.responseCode != 200) throw IOException("HTTP ${connection.responseCode}")
        connection.inputStream.use { input -> file.outputStream().use { output -> input.copyTo(output) } }
    } finally {
        connection.disconnect()
    }
    file.absolutePath
}
