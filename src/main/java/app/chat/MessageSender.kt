/*
 * Sends a message, then removes its pending entry by client id. If that conversation is open, the
 * server's message is added in MessagePageOrder. A read receipt is sent for an open conversation,
 * and the message's seq is marked read. On failure the pending entry is kept but flagged failed,
 * and an error message is set.
 */
package app.chat

import kotlinx.coroutines.flow.update
import ru.belvoro.app.data.ConversationView

internal suspend fun ChatViewModel.sendMessage(conversation: ConversationView, clientMessageId: String, body: String) {
    try {
        val message = messengerRepository.send(conversation.id, clientMessageId, body)
        state.update { current ->
            val withoutPending = current.pending.filterNot { it.clientMessageId == clientMessageId }
            val messages = if (current.conversation?.id == conversation.id) {
                // Removing any message with the same id first keeps one copy if it arrived
                // earlier.
                current.messages.filterNot { it.id == message.id }
                    .plus(message)
                    .sortedWith(MessagePageOrder)
            } else {
                current.messages
            }
            current.copy(messages = messages, pending = withoutPending)
        }
        // The receipt is sent only if the conversation is still open after the update.
        if (state.value.conversation?.id == conversation.id) sendReadReceipt()
        // A failed read receipt is ignored
        runCatching { messengerRepository.read(conversation.id, message.seq) }
    } catch (error: Exception) {
        // The pending entry stays so the failed message can still be shown, and its id is kept
        // for the next send in this conversation.
        clientIds[conversation.id] = clientMessageId
        state.update { current ->
            current.copy(
                error = error.userMessage(),
                pending = current.pending.map { if (it.clientMessageId == clientMessageId) it.copy(failed = true) else it }
            )
        }
    }
}
