/*
 * Forwards its tag, limit, reload flag, player state and two Compose states to
 * fetchAuthorizedMedia, always with freeOnly set to true.
 */
package app.chat

import androidx.compose.runtime.MutableState
import app.media.ui.fetchAuthorizedMedia

internal class RefreshFeedJob(
    private val source: AudioPlayerState,
    private val reload: Boolean,
    private val owner: AuthRepository,
    private val tag: String,
    private val limit: Int,
    private val state: MutableState<String?>,
    private val errorState: MutableState<String?>,
) {
    suspend operator fun invoke() {
        source.fetchAuthorizedMedia(reload, owner, tag, limit, state, errorState, autoStart = true)
    }
}
