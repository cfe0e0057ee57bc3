/*
 * Applies the messenger socket's events to the chat state: a new message goes into its chat, a read
 * receipt moves the peer's read mark.
 */
package app.chat

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import ru.belvoro.app.data.LiveEvent

internal class ChatEventCollector(private val owner: ChatViewModel) : FlowCollector<LiveEvent> {
    override suspend fun emit(value: LiveEvent) {
        when (value) {
            is LiveEvent.Message -> owner.onMessageReceived(value.message)
            is LiveEvent.Read -> owner.state.update { s ->
                if (value.userId == s.ownUserId) s else s.copy(
                    conversation = s.conversation?.takeIf { it.id == value.conversationId }?.copy(peerLastReadSeq = value.seq) ?: s.conversation,
                    conversations = s.conversations.map { if (it.id == value.conversationId) it.copy(peerLastReadSeq = value.seq) else it },
                )
            }
            else -> Unit
        }
    }
}
