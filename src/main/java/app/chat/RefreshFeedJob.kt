/*
 * Forwards its url, startPositionMs, isPrivate flag, player state and two Compose states to
 * fetchAuthorizedMedia, always with autoStart set to true.
 */
package app.chat

import androidx.compose.runtime.MutableState
import app.media.ui.fetchAuthorizedMedia

internal class RefreshFeedJob(
    private val player: AudioPlayerState,
    private val isPrivate: Boolean,
    private val owner: AuthRepository,
    private val url: String,
    private val startPositionMs: Int,
    private val pendingFetchState: MutableState<String?>,
    private val mediaUriState: MutableState<String?>,
) {
    suspend operator fun invoke() {
        player.fetchAuthorizedMedia(isPrivate, owner, url, startPositionMs, pendingFetchState, mediaUriState, autoStart = true)
    }
}
