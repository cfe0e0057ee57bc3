/*
 * Loads one page of a conversation as a suspending block and merges it into the view model's
 * state. It then subscribes to socket topics, may open the conversation and marks the page read.
 * Each write is guarded by a session check made after suspending, so a load begun for an old
 * session never touches the current one.
 */
package app.chat

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import ru.belvoro.app.data.ApiException
import ru.belvoro.app.data.LocalContent

class ConversationLoader(
    val fromCache: Boolean,
    val viewModel: ChatViewModel,
    val listingId: String?,
    val conversationId: String,
    val beforeSeq: Long?,
    val autoRead: Boolean,
    val session: LocalContent.Session,
    val sessionKey: String,
    val latestOnly: Boolean,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (!fromCache) {
            // Only a non-cache load shows loading and clears the previous error.
            viewModel.state.update { it.copy(listingThreadError = null, listingThreadLoading = true) }
        }
        try {
            val id = listingId?.let { viewModel.messengerRepository.listingChat(it).id } ?: conversationId
            val conversation = viewModel.messengerRepository.conversation(id)
            // A conversation without a listing throws IllegalStateException here, which the
            // generic catch turns into an error message.
            check(conversation.listing != null)
            val page = viewModel.messengerRepository.messages(id, beforeSeq)
            if (!viewModel.matchesSession(session, sessionKey)) {
                return
            }
            // Existing messages come first, so on a duplicate id the copy already in state is
            // kept; e.g. ids [1,2] plus page [2,3] give [1,2,3].
            viewModel.state.update { current ->
                val messages = (current.listingMessages + page.items)
                    .distinctBy { it.id }
                    .sortedWith(ItemComparator(5))
                // A reload of the latest page keeps the cursor the user has paged to; an open or
                // an older page moves it on.
                val nextBefore = if (latestOnly && current.listingThread != null) {
                    current.listingBefore
                } else {
                    // A cursor equal to the one just requested is dropped, so beforeSeq 40 with
                    // page.nextBefore 40 yields null and paging stops.
                    page.nextBefore?.takeIf { it != beforeSeq }
                }
                current.copy(
                    listingThread = conversation,
                    listingMessages = messages,
                    listingBefore = nextBefore,
                    listingThreadError = null,
                    listingThreadLoading = false,
                )
            }
            viewModel.messengerSocket.subscribe(viewModel.subscriptionTopics())
            if (autoRead && viewModel.matchesSession(session, sessionKey)) {
                viewModel.openConversation(id)
            }
            val lastSeq = page.items.maxOfOrNull { it.seq }
            if (lastSeq != null && lastSeq > conversation.lastReadSeq &&
                viewModel.matchesSession(session, sessionKey)
            ) {
                try {
                    viewModel.messengerRepository.read(id, lastSeq)
                } catch (ignored: ApiException) {
                    // A failed read mark does not fail the load.
                }
            }
            if (listingId == null) {
                return
            }
            if (viewModel.matchesSession(session, sessionKey)) {
                viewModel.refreshConversations(true, 1)
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of showing it as a load
            // error.
            throw error
        } catch (error: Exception) {
            if (viewModel.matchesSession(session, sessionKey)) {
                viewModel.state.update {
                    it.copy(listingThreadError = ChatViewModel.errorMessage(error), listingThreadLoading = false)
                }
            }
        }
    }
}
