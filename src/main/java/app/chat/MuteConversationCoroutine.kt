/*
 * Reads the conversation from state, asks the repository to set or clear the mute, and swaps in
 * the returned copy. Failures reach the user through showError.
 */
package app.chat

import java.time.Instant
import kotlinx.coroutines.flow.update

// Toggle conversation mute: muting writes a muteUntil one year ahead; unmuting clears it.
// The returned conversation replaces the one in the local state.
suspend fun toggleConversationMute(viewModel: ChatViewModel) {
    val conversation = viewModel.state.value.conversation ?: return
    // Counts as muted only when mutedUntil parses as an instant later than now, so a past or
    // unparsable value makes the toggle mute.
    val isMuted = conversation.mutedUntil?.let {
        runCatching { Instant.parse(it).toEpochMilli() > System.currentTimeMillis() }.getOrDefault(false)
    } ?: false
    try {
        val nextMuteUntil = if (isMuted) null
                            else Instant.now().plusSeconds(60L * 60 * 24 * 365).toString()
        val view = viewModel.messengerRepository.setMute(conversation.id, nextMuteUntil)
        viewModel.state.update { it.copy(conversation = view) }
    } catch (e: Exception) {
        viewModel.showError(viewModel.errorMessage(e))
    }
}
