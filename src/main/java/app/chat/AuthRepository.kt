/*
 * Loads and merges a chat's message history into a shared ChatState flow, shared by group chats
 * and direct chats. loadMessages first shows a locally cached copy, then fetches the conversation
 * and pages of messages from MessengerRepository. It merges them with messages already in state,
 * subscribes the socket and marks the history read. After every suspending step it rechecks
 * isCurrentChat and drops its results when that check fails.
 */
package app.chat

import android.content.Context
import androidx.lifecycle.ViewModel
import app.call2.CallManager
import app.profile.chatPeerOf
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import ru.belvoro.app.data.AccountRepository
import ru.belvoro.app.data.ApiException
import ru.belvoro.app.data.LocalContent
import ru.belvoro.app.data.MessengerRepository
import ru.belvoro.app.data.MessengerSocket
import ru.belvoro.app.data.SocialRepository
import ru.belvoro.app.data.TokenStore

class AuthRepository(
    private val accountRepository: AccountRepository,
    private val socialRepository: SocialRepository,
    private val messengerRepository: MessengerRepository,
    private val messengerSocket: MessengerSocket,
    private val tokenStore: TokenStore,
    private val localContent: LocalContent,
    private val dispatcher: CallManager,
    private val context: Context,
    private val state: MutableStateFlow<ChatState>,
    private val uiEvents: StateFlow<ChatState>,
) : ViewModel() {

    private var historyJob: Job? = null
    private var pollJob: Job? = null
    private var friendsJob: Job? = null
    private var refreshJob: Job? = null
    private var pollJob2: Job? = null
    private var sendJob: Job? = null
    private val cache = HashMap<String, String>()

    /**
     * Writes its result into state rather than returning it; returns at once when there is no
     * local session.
     */
    suspend fun loadMessages(mode: ChatKind, id: String) {
        val session = localContent.session() ?: return
        val isGroup = mode == ChatKind.Groups
        // The cache key is prefixed by kind, e.g. group id "42" gives "chat:42" and direct id "42"
        // gives "direct:42"; the same key is removed on a client error below.
        val key = (if (isGroup) "chat:" else "direct:") + id
        val cached = localContent.read(session, key, CachedConversation.serializer())
        if (!isCurrentChat(session, mode, isGroup, id)) return
        // The cached copy is applied only when state holds no messages, so it never replaces live
        // ones. Otherwise, a direct chat with no conversation yet shows loading.
        if (cached != null && state.value.messages.isEmpty()) {
            state.update {
                it.copy(
                    isLoading = false,
                    members = cached.members,
                    messages = cached.messages,
                    conversation = cached.conversation,
                )
            }
        } else if (!isGroup && state.value.conversation == null) {
            state.update { it.copy(isLoading = true, error = null) }
        }
        try {
            val conversation = if (isGroup) {
                messengerRepository.conversation(id)
            } else {
                openDirectConversation(id)
            }
            // Known messages count only if they belong to the fetched conversation. Otherwise
            // oldestSeq is null and no extra pages are requested.
            val known = state.value.messages
                .takeIf { state.value.conversation?.id == conversation.id }
                ?: emptyList()
            val oldestSeq = known.minOfOrNull { it.seq }
            val newestSeq = known.maxOfOrNull { it.seq }

            val firstPage = messengerRepository.messages(conversation.id, null)
            val loaded = firstPage.items.toMutableList()
            var before = firstPage.nextBefore
            var pages = 1
            // Page back until the previously known history is reached, at most three pages.
            while (oldestSeq != null && before != null && before > oldestSeq && pages < 3) {
                val page = messengerRepository.messages(conversation.id, before)
                loaded += page.items
                before = page.nextBefore
                pages++
            }
            val members = if (isGroup) messengerRepository.chatMembers(id) else emptyList()

            if (!isCurrentChat(session, mode, isGroup, id)) return
            val lastSeq = loaded.maxOfOrNull { it.seq }
            // Keep messages already in state that are newer than both the loaded and the known history.
            val fresh = state.value.messages.filter {
                it.conversationId == conversation.id &&
                    it.seq > (lastSeq ?: 0L) &&
                    it.seq > (newestSeq ?: 0L)
            }
            // distinctBy keeps the first copy of each id, so fresh state messages win over loaded
            // duplicates; the result is ascending by seq.
            val merged = (fresh + loaded).distinctBy { it.id }.sortedBy { it.seq }
            state.update {
                it.copy(
                    isLoading = false,
                    members = members,
                    messages = merged,
                    conversation = conversation,
                )
            }
            // Subscribes only after state holds the conversation, adding its id to the ids already
            // collected.
            messengerSocket.subscribe(collectConversationIds() + conversation.id)
            onConversationOpened()

            if (!isGroup) {
                val summary = findContact(id)
                // The peer name falls back from the conversation peer to the contact summary
                // title, then to a fixed literal.
                dispatcher.updatePeer(
                    conversation.peer?.displayName ?: summary?.title
                        ?: "\u0421\u043e\u0431\u0435\u0441\u0435\u0434\u043d\u0438\u043a",
                    conversation.peer?.avatarUrl ?: summary?.avatarUrl,
                    id,
                )
                // A failed user lookup only skips the peer update; it does not fail the load.
                val user = try {
                    socialRepository.user(id)
                } catch (e: ApiException) {
                    null
                }
                if (isCurrentChat(session, mode, isGroup, id) && user != null) {
                    state.update { it.copy(peer = chatPeerOf(user, it.currentUser, summary)) }
                }
            }

            // With no loaded messages there is no seq to mark as read.
            if (lastSeq == null) return
            if (!isCurrentChat(session, mode, isGroup, id)) return
            try {
                messengerRepository.read(conversation.id, lastSeq)
                // The unread count is cleared locally only for direct chats whose loaded history
                // reaches the conversation's lastSeq. A failed read call ends the method quietly.
                if (!isGroup && lastSeq >= conversation.lastSeq) {
                    state.update { current ->
                        current.copy(
                            conversations = current.conversations.map {
                                if (it.conversationId == conversation.id) it.copy(unreadCount = 0) else it
                            },
                        )
                    }
                }
            } catch (e: ApiException) {
                return
            }
        } catch (ce: CancellationException) {
            // Rethrown so that cancelling the coroutine is not shown as a load error.
            throw ce
        } catch (e: Exception) {
            // Only an ApiException can count as a client error; any other exception takes the
            // softer branch.
            val clientError = (e as? ApiException)?.let { isClientError(it) } == true
            // A client error means the cached copy is no longer valid.
            if (clientError) localContent.remove(session, key)
            if (isCurrentChat(session, mode, isGroup, id)) {
                state.update {
                    if (clientError) {
                        it.copy(
                            isLoading = false,
                            error = errorMessage(e),
                            members = emptyList(),
                            messages = emptyList(),
                            conversation = null,
                        )
                    } else {
                        // On other errors an already shown conversation stays visible with its
                        // previous error, and a new error appears only when nothing has loaded
                        // yet.
                        it.copy(
                            isLoading = false,
                            error = if (it.conversation == null) errorMessage(e) else it.error,
                        )
                    }
                }
            }
        }
    }

}
