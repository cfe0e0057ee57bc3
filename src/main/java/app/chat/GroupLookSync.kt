/*
 * Fetches group looks for the given conversation ids and merges them into the shared UI state.
 */
package app.chat

import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

internal class GroupLookSync(
    private val repository: AuthRepository,
    private val ids: List<String>,
) {
    suspend fun run() {
        try {
            val loaded = repository.socialRepository.groupLooks(ids)
            // Loaded looks replace existing entries with the same conversationId; if
            // conversationIds repeat, the last one wins.
            repository.state.update { state ->
                state.copy(groupLooks = state.groupLooks + loaded.associateBy { it.conversationId })
            }
        } catch (error: CancellationException) {
            // Rethrown so coroutine cancellation still propagates.
            throw error
        } catch (ignored: Exception) {
            // Failures leave the current state unchanged.
        }
    }
}

internal suspend fun ChatViewModel.runGroupLookSync(ids: List<String>) = GroupLookSync(this, ids).run()
