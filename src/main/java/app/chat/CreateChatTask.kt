/*
 * Creates a chat group from a trimmed title. A pending title-and-id pair is kept on the view model
 * so that a repeated attempt sends the same id. On success it merges the group into chatGroups,
 * reloads the user, opens the conversation and reports it through onCreated. On failure it clears
 * creatingChat, stores the error and reports the message instead.
 */
package app.chat

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.update

import ru.belvoro.app.data.ConversationView
import ru.belvoro.app.data.MessengerRepository
import ru.belvoro.app.data.newId

internal class CreateChatTask(
    private val title: String,
    private val repository: ChatViewModel,
    private val onCreated: (ConversationView?, String?) -> Unit,
) {
    suspend operator fun invoke() {
        val clean = title.trim()
        // Blank titles and titles over 200 characters after trimming return silently, without
        // touching state or calling onCreated.
        if (clean.isBlank() || clean.length > 200) {
            return
        }
        repository.state.update { it.copy(creatingChat = true, error = null) }
        // A retry with the same title reuses the id of the unfinished attempt
        var pending = repository.pendingResult
        // Suppose a failed attempt for "Team" leaves ("Team", id1). A retry with " Team " trims to
        // "Team" and reuses id1, while "Team2" gets a fresh id.
        if (pending == null || pending.first != clean) {
            pending = Pair(clean, newId())
            repository.pendingResult = pending
        }
        try {
            val messenger: MessengerRepository = repository.messengerRepository
            val conversation: ConversationView = messenger.createChatGroup(pending.second, clean)
            // The pair is cleared only after success, so the next chat with the same title gets a
            // new id.
            repository.pendingResult = null
            repository.state.update { current ->
                current.copy(
                    chatGroups = (current.chatGroups + listOf(conversation))
                        .distinctBy(ConversationView::id),
                    creatingChat = false,
                )
            }
            repository.loadMe()
            repository.openConversation(conversation.id)
            onCreated.invoke(conversation, null)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            repository.state.update { it.copy(creatingChat = false, error = ChatViewModel.errorMessage(error)) }
            onCreated.invoke(null, ChatViewModel.errorMessage(error))
        }
    }
}
