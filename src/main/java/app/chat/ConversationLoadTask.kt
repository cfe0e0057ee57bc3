/*
 * Fetches the conversation with a peer and registers it with the dispatcher. The title and avatar
 * prefer the locally known contact over the fetched peer data. Any exception but a cancellation
 * becomes the view model's error text instead of propagating.
 */
package app.chat

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

import ru.belvoro.app.data.ConversationView

internal class ConversationLoadTask(
    private val repository: ChatViewModel,
    private val peerId: String,
) {
    suspend operator fun invoke() {
        val contact = repository.findContact(peerId)
        try {
            val conversation: ConversationView = repository.fetchConversation(peerId)
            // A fixed placeholder is used when neither the contact nor the peer gives a name.
            val title = contact?.name ?: conversation.peer?.displayName ?: "Собеседник"
            val avatar = contact?.avatar ?: conversation.peer?.avatarUrl
            repository.callManager.setPeer(title, avatar, peerId)
            repository.callManager.addConversation(conversation.id, title, avatar, peerId)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            repository.state.update { it.copy(error = ChatViewModel.errorMessage(error)) }
        }
    }
}
