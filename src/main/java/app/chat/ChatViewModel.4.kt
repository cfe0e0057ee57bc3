/*
 * Holds the whole messenger screen state in one MutableStateFlow and changes it in response to UI
 * calls and incoming messages. Opening a chat resets the per-chat fields, cancels the previous
 * chat load and starts a new one in viewModelScope. Incoming messages are merged into the open or
 * bubble conversation, the open chat is cached, and a conversation sync starts unless one is
 * already running. Drafts are kept per chat so they return when that chat is reopened.
 */
package app.chat

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import notifications.MessageNotifier
import queue.ConversationQueue
import ru.belvoro.app.data.ApiException
import ru.belvoro.app.data.ConversationView
import ru.belvoro.app.data.LocalContent
import ru.belvoro.app.data.MessageView
import ru.belvoro.app.data.MessengerRepository
import ru.belvoro.app.data.MessengerSocket
import ru.belvoro.app.data.PublicUser
import ru.belvoro.app.data.SocialPost
import ru.belvoro.app.data.SocialRepository
import ru.belvoro.app.data.TokenStore

class ChatViewModel(
    private val socialRepository: SocialRepository,
    private val messengerRepository: MessengerRepository,
    private val messengerSocket: MessengerSocket,
    private val tokenStore: TokenStore,
    private val localContent: LocalContent,
    private val transport: app.call2.B_2,
    private val context: Context,
    private val queue: A3.k_2,
) : ViewModel() {
    /**
     * Load of the chat currently on screen; it is cancelled before another chat opens, so a slow
     * earlier load cannot write its result over the new chat.
     */
    private var conversationJob: Job? = null
    /**
     * Kept so that onMessageReceived starts syncConversations only when no earlier sync is still
     * active, instead of one sync per message.
     */
    private var refreshJob: Job? = null
    private var pollJob: Job? = null
    private var sendJob: Job? = null
    /**
     * Every change goes through update, which retries on concurrent writes, so no change made from
     * another coroutine is lost.
     */
    private val state = MutableStateFlow(UiState())

    /** Черновики сообщений: "chat:<id>" для групп, id собеседника для личных чатов. */
    private val drafts = HashMap<String, String>()

    fun refresh() {
        reload(true)
    }

    fun startLoading() {
        viewModelScope.launch { loadConversations() }
    }

    /** Время пропущенных входящих звонков (не от текущего пользователя). */
    suspend fun missedCallTimes(conversationId: String): List<String> {
        // Without a signed-in user id no call can be attributed, so the result is empty.
        val me = tokenStore.userId() ?: return emptyList()
        // Only the latest 100 history entries are examined; calls with a blank creator or created
        // by this user (ids compared ignoring case) are dropped, and endedAt is used when present,
        // otherwise createdAt.
        return messengerRepository.history(conversationId, 100)
            .filter { call ->
                call.state == "missed" && !call.createdBy.isBlank() && !call.createdBy.equals(me, ignoreCase = true)
            }
            .map { call -> call.endedAt ?: call.createdAt }
    }

    fun onMessageReceived(message: MessageView) {
        state.update { st ->
            if (st.conversation?.id == message.conversationId) {
                // Dropping any message with the same id before appending turns a repeated delivery
                // into a replacement; sorting puts late arrivals in place, e.g. times 1, 3 plus
                // incoming 2 give 1, 2, 3.
                st.copy(messages = (st.messages.filter { it.id != message.id } + message).sortedBy { it.createdAt })
            } else if (st.bubbleConversation?.id == message.conversationId) {
                st.copy(bubbleMessages = (st.bubbleMessages.filter { it.id != message.id } + message).sortedBy { it.createdAt })
            } else {
                st
            }
        }
        // Read after the update so the cache sees the merged list; bubble conversations are never
        // cached here.
        if (state.value.conversation?.id == message.conversationId) {
            cacheOpenChat()
        }
        val me = tokenStore.userId()
        // Messages sent by this user, echoed back, never raise a notification.
        if (me != null && !message.senderId.equals(me, ignoreCase = true)) {
            val conversationId = message.conversationId
            // Системное уведомление — только когда приложение не на переднем плане.
            if (!ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                MessageNotifier.notifyIncoming(context, conversationId)
            }
        }
        val job = refreshJob
        if (job == null || !job.isActive) {
            refreshJob = viewModelScope.launch { syncConversations() }
        }
    }

    fun openGroupChat(id: String) {
        leaveChat()
        conversationJob?.cancel()
        // Taken from the already loaded list; if it is absent, chatLoading stays true until
        // loadGroupChat fills the conversation.
        val conversation = state.value.conversations.firstOrNull { it.id == id }
        state.update { st ->
            st.copy(
                tab = MessengerTab.Groups,
                screen = "chat",
                backStack = emptyList(),
                peerId = null,
                groupId = id,
                chatLoading = conversation == null,
                chatError = null,
                participants = emptyList(),
                selectedMessage = null,
                messages = emptyList(),
                conversation = conversation,
                peer = null,
                draft = drafts["chat:$id"] ?: "",
                selectedMessageIds = emptySet(),
                attachments = emptyList(),
                searchHits = emptyList(),
                replyTarget = null,
                editTarget = null,
                forwardTarget = null,
            )
        }
        conversationJob = viewModelScope.launch { loadGroupChat(id) }
        // Queued items for this group are sent in a separate coroutine that runs alongside the
        // chat load.
        val items = ConversationQueue.itemsFor(id)
        if (items.isNotEmpty()) {
            viewModelScope.launch { sendQueued(items) }
        }
    }

    /** Известный диалог контакта, иначе — личный диалог по id собеседника. */
    suspend fun resolveDirectConversation(peerId: String): ConversationView {
        // The contact's stored conversation is tried first; only a not-found error falls back to
        // direct(peerId), and any other ApiException propagates.
        val conversationId = findContact(peerId)?.conversationId
        if (conversationId != null && !conversationId.isBlank()) {
            try {
                return messengerRepository.conversation(conversationId)
            } catch (e: ApiException) {
                if (!isNotFound(e)) throw e
            }
        }
        return messengerRepository.direct(peerId)
    }

    fun openRequests() {
        state.update { it.copy(requestsOpen = true) }
        // Requests load only while the list is empty, so an empty result is fetched again on the
        // next open.
        if (state.value.requests.isEmpty()) {
            viewModelScope.launch { loadRequests() }
        }
    }

    fun openDirectChat(peerId: String, asChat: Boolean) {
        leaveChat()
        val contact = findContact(peerId)
        state.update { st ->
            val peer = if (contact != null) {
                // The placeholder name "Без имени" is treated like a blank name and becomes null.
                val name = contact.name.takeIf { !it.isBlank() && it != "Без имени" }
                PublicUser(peerId, name, contact.avatarUrl, contact.username)
            } else {
                // Without a contact, the previous peer is reused only when it is the same user.
                st.peer?.takeIf { it.id == peerId }
            }
            val screen = if (asChat) "chat" else "stranger"
            st.copy(
                screen = screen,
                backStack = st.backStack + st.screen,
                peerId = peerId,
                chatError = null,
                messages = emptyList(),
                conversation = null,
                peer = peer,
                draft = drafts[peerId] ?: "",
                selectedMessageIds = emptySet(),
                attachments = null,
                searchHits = null,
            )
        }
        conversationJob?.cancel()
        if (asChat) {
            conversationJob = viewModelScope.launch { loadDirectChat(peerId) }
        } else {
            viewModelScope.launch { loadStranger(peerId) }
        }
    }

    fun updatePost(postId: String, transform: (SocialPost) -> SocialPost) {
        // Only the post with a matching id is transformed; with no match the list is unchanged.
        state.update { st ->
            st.copy(posts = st.posts.map { if (it.id == postId) transform(it) else it })
        }
    }

    /** Сохраняет открытый чат (последние 150 сообщений) в локальный кэш. */
    fun cacheOpenChat() {
        // Without a session nothing is cached.
        val session = localContent.session() ?: return
        val st = state.value
        val conversation = st.conversation ?: return
        val key = if (conversation.kind == "group") {
            "chat:${conversation.id}"
        } else {
            // A direct chat whose peer id is known neither from the conversation nor from the
            // state is not cached.
            val peerId = conversation.peerId ?: st.peerId ?: return
            "direct:$peerId"
        }
        // Built from the state at call time, so later changes do not alter what is saved; with 200
        // messages, the last 150 (51st to 200th) are kept.
        val snapshot = ChatSnapshot(conversation, st.messages.takeLast(150), st.participants)
        viewModelScope.launch { saveChatSnapshot(session, key, snapshot) }
    }

    /**
     * Friends are searched before subscribers and subscriptions, so an id present in several lists
     * resolves to the first match.
     */
    fun findContact(id: String): ContactItem? =
        (state.value.friends + state.value.subscribers + state.value.subscriptions).firstOrNull { it.id == id }
}
