/*
 * Sends one message through the messenger repository and merges the returned message into the open
 * thread listing, or records an error on that listing. Results are dropped when the local session
 * changed while sending.
 */
package app.chat

import kotlinx.coroutines.flow.update
import ru.belvoro.app.data.LocalContent
import java.util.concurrent.CancellationException

internal class SendMessageJob(
    private val repository: AuthRepository,
    private val conversationId: String,
    private val localId: String,
    private val body: String,
    private val session: LocalContent.Session
) {
    suspend fun run() {
        try {
            val repo = repository.messengerRepository
            val sent = repo.send(conversationId, localId, body)
            val current = repository.pendingMessage
            // Only clears the pending message this job owns, so a newer pending entry survives.
            if (current?.third == localId) {
                repository.pendingMessage = null
            }
            if (repository.localContent.session() != session) return
            repository.state.update { state ->
                if (state.listingThread?.id == conversationId) {
                    val sendVersion = state.listingSendVersion + 1
                    // distinctBy keeps the first copy, so an already listed message with the same
                    // id wins; e.g. times 1 and 3 plus a sent message at 2 become 1, 2, 3.
                    val messages = (state.listingMessages + sent)
                        .distinctBy { it.id }
                        .sortedWith(compareBy { it.createdAt })
                    state.copy(listingMessages = messages, listingSending = false, listingSendVersion = sendVersion)
                } else {
                    state
                }
            }
            repository.refreshListing()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // A failure from refreshListing also lands here after a successful send.
            if (repository.localContent.session() == session) {
                repository.state.update { state ->
                    if (state.listingThread?.id == conversationId) {
                        state.copy(listingThreadError = AuthRepository.errorMessage(error), listingSending = false)
                    } else {
                        state
                    }
                }
            }
        }
    }
}
