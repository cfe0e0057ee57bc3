/*
 * Keeps the chat screen's state in one MutableStateFlow, exposed read-only as uiState, and changes
 * it only through copy-based updates. The init block starts the session, socket and call observers
 * in viewModelScope. openChat clears the message view and hands off to startChatLoad.
 * startChatLoad fetches a page from LocalContent and merges it only if the session and listingKey
 * still match.
 */
package app.chat

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.call.IncomingCallNotifier
import app.call2.CallManager
import app.contacts.mapHints
import app.profile.chatPeerOf
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import listings.matches
import messenger.MessengerModule
import notifications.MessageNotifications
import org.json.JSONObject
import queue.ConversationQueue
import ru.belvoro.app.data.AccountRepository
import ru.belvoro.app.data.ApiException
import ru.belvoro.app.data.ConversationView
import ru.belvoro.app.data.GroupCard
import ru.belvoro.app.data.LiveEvent
import ru.belvoro.app.data.LocalContent
import ru.belvoro.app.data.MessageView
import ru.belvoro.app.data.MessengerRepository
import ru.belvoro.app.data.MessengerSocket
import ru.belvoro.app.data.PendingMessage
import ru.belvoro.app.data.PublicUser
import ru.belvoro.app.data.SocialPost
import ru.belvoro.app.data.SocialRepository
import ru.belvoro.app.data.TokenStore
import ru.belvoro.app.data.UpdateProfileBody
import ru.belvoro.app.data.UpdateSocialBody
import ru.belvoro.app.data.buildAttachmentBody
import ru.belvoro.app.data.newId

typealias AuthRepository = ChatViewModel

@HiltViewModel
class ChatViewModel @Inject constructor(
    val accountRepository: AccountRepository,
    val socialRepository: SocialRepository,
    val messengerRepository: MessengerRepository,
    val messengerSocket: MessengerSocket,
    @JvmField val tokenStore: TokenStore,
    val localContent: LocalContent,
    val callManager: CallManager,
    @param:ApplicationContext @JvmField val context: Context,
) : ViewModel() {
    // The name the pieces use for the state flow.
    val _state get() = state

    var pollJob: Job? = null
    var sendJob: Job? = null
    var callJob: Job? = null
    var feedJob: Job? = null
    var profileJob: Job? = null
    var syncJob: Job? = null
    var searchJob: Job? = null
    var typingJob: Job? = null
    var selection: Pair<*, *>? = null
    var refreshJob: Job? = null
    // The running message load; cancelled when another chat is opened.
    var chatJob: Job? = null
    var anchor: Triple<*, *, *>? = null
    /**
     * Every write goes through update with copy, which retries on conflict, so coroutines changing
     * different fields don't lose each other's changes.
     */
    @JvmField
    val state = MutableStateFlow(ChatState())
    val uiState: StateFlow<ChatState> = state.asStateFlow()
    val drafts = HashMap<String, String>()
    val scrollAnchors = HashMap<String, Any>()
    val pendingQueue = ArrayDeque<PendingAttachment>()
    /**
     * Held while a refresh fetches and stores the account, so no older answer is stored last;
     * set before init, whose loads refresh the session.
     */
    private val accountLock = Mutex()

    /**
     * Launched in viewModelScope, so all three observers stop when the ViewModel is cleared.
     */
    init {
        viewModelScope.launch { observeSession() }
        viewModelScope.launch { observeSocket() }
        viewModelScope.launch { observeCalls() }
    }

    /** Whether a load started for [session] and [kind] still matches the chat on screen. */
    fun isCurrentChat(session: LocalContent.Session, kind: ChatKind, inThread: Boolean, id: String?): Boolean {
        val value = state.value
        // A thread is matched by threadKey alone, while a plain chat needs activeChat to match and
        // friendPage to be "chat".
        return localContent.session() == session && value.tab == kind && (if (inThread) {
            value.threadKey == id
        } else {
            value.selectedUserId == id && value.friendPage == "chat"
        })
    }

    fun startChatLoad(
        key: String,
        activeChat: String? = null,
        showSpinner: Boolean = false,
        threadKey: String = key,
        older: Boolean = false,
        openChat: Boolean = false,
    ) {
        // With no session, nothing loads and chatJob keeps its previous job.
        val session = localContent.session() ?: return
        // The cursor is read before launching, so an older-page request continues from the oldest
        // page already in state.
        val before = if (older) state.value.olderCursor else null
        // The job is stored so that openChat can cancel it. This method does not cancel an earlier
        // job itself.
        chatJob = viewModelScope.launch {
            if (openChat || showSpinner) {
                state.update { it.copy(loading = true, error = null) }
            }
            try {
                val page = localContent.listMessages(key, activeChat, threadKey, session, before)
                // The fetch suspends, so if the user switched chats or sessions meanwhile, the
                // result is dropped and state is left untouched.
                if (!isCurrentLoad(session, key)) return@launch
                state.update {
                    it.copy(
                        listing = if (older) page.listing + it.listing else page.listing,
                        olderCursor = page.olderCursor,
                        hasMore = page.hasMore,
                        loading = false,
                        error = null,
                    )
                }
            } catch (e: CancellationException) {
                // Rethrown so that a cancellation from openChat ends quietly instead of being
                // shown as an error.
                throw e
            } catch (e: Exception) {
                // Any other failure clears the spinner and shows the message, while keeping the
                // list already loaded.
                state.update { it.copy(loading = false, error = errorMessage(e)) }
            }
        }
    }

    /** Resets the message view for [key] and starts loading it, cancelling any running load. */
    fun openChat(key: String, activeChat: String? = null, showSpinner: Boolean = false) {
        // Cancelled before the reset, so the old load cannot write into the new chat's empty list.
        chatJob?.cancel(null)
        state.update {
            it.copy(
                header = null,
                listingKey = key,
                listing = emptyList(),
                olderCursor = null,
                editTarget = null,
                hasMore = false,
                loading = true,
            )
        }
        // Called with the default threadKey equal to key, and older false, so loading starts from
        // the newest page.
        startChatLoad(key, activeChat, showSpinner)
    }

    fun buildPostUrl(postId: String): String =
        "https://social.example".trimEnd('/') + "/social/posts/" + postId

    fun markFailed(event: SendFailure) {
        // Only pending messages whose clientMessageId matches are flagged. An unknown id leaves
        // the list unchanged.
        state.update { current ->
            current.copy(
                pending = current.pending.map { message ->
                    if (message.clientMessageId == event.clientMessageId) message.copy(failed = true) else message
                },
            )
        }
    }

    /**
     * Unlike isCurrentChat, this checks only the session and listingKey, not the tab or the open
     * page.
     */
    fun isCurrentLoad(session: LocalContent.Session, key: String): Boolean =
        localContent.session() == session && state.value.listingKey == key

    suspend fun loadUser(userId: String) {
        try {
            state.update { it.copy(profile = socialRepository.user(userId)) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed lookup sets the error but leaves viewedUser and loading as they were.
            state.update { it.copy(error = errorMessage(e)) }
        }
    }

    /*
     * Holds the chat screen's state in a StateFlow and sends a queued attachment through it. The
     * attachment goes through these steps in order: resolve the conversation, read and size-check the
     * bytes, work out recipients, upload, then send a message whose body carries the uploaded URL. The
     * pending message with the same clientMessageId first gets that body, then leaves the pending list
     * once the server returns the sent message, which goes to addMessage. The session is compared
     * again after each suspending step, so a send started under one account never writes state after
     * the account changes.
     */
    /**
     * Limits are in bytes, since shifting left by 20 multiplies by 1,048,576. So "video" allows
     * 200 MiB, "file" allows 50 MiB, and any other kind allows 10 MiB.
     */
    private fun attachmentLimitFor(kind: String): Long =
        when (kind) { "video" -> 200L shl 20; "file" -> 50L shl 20; else -> 10L shl 20 }

    suspend fun sendAttachment(attachment: PendingAttachment) {
        val session = localContent.session() ?: return
        // The conversation already in state is reused only when its id matches. Otherwise it is
        // fetched, and a failed fetch, like a missing session, ends the send without marking the
        // attachment failed.
        val conversation = _state.value.conversation?.takeIf { it.id == attachment.conversationId }
            ?: runCatching { messengerRepository.conversation(attachment.conversationId) }.getOrNull()
            ?: return
        val limit = attachmentLimitFor(attachment.kind)
        try {
            // Reads the attachment off the main thread and rejects it above the size limit.
            val bytes = withContext(Dispatchers.IO) {
                val data = checkNotNull(context.contentResolver.openInputStream(attachment.uri)).use { it.readBytes() }
                // The whole stream is read before this check; a failure throws
                // IllegalStateException, which the generic catch turns into a failed attachment.
                check(data.size <= limit)
                data
            }
            val mimeType = attachment.mimeType.ifBlank {
                context.contentResolver.getType(attachment.uri) ?: "application/octet-stream"
            }
            // A non-group chat goes to its one peer; a group goes to every member but the sender,
            // so members 1, 2, 3 with session user 2 give [1, 3].
            val recipients = if (conversation.kind != "group") {
                listOfNotNull(conversation.peerId)
            } else {
                messengerRepository.chatMembers(conversation.id)
                    .map { member -> member.userId }
                    .filter { userId -> userId != session.userId }
            }
            // The session may have changed while suspended; results for another account are dropped.
            if (localContent.session() != session) return
            // Any unrecognised kind is sent as "photo", the same case that gets the 10 MiB limit.
            val kind = when (attachment.kind) {
                "video" -> "video"
                "file" -> "file"
                else -> "photo"
            }
            val fileName = attachment.fileName.ifBlank {
                when (kind) {
                    "file" -> "file"
                    "video" -> "video.mp4"
                    else -> "photo"
                }
            }
            val url = socialRepository.uploadMessengerFile(bytes, fileName, mimeType, conversation.id, recipients, kind)
            if (localContent.session() != session) return
            val body = buildAttachmentBody("", url)
            // The pending message takes the new body before sending, so it already points at the
            // uploaded file if the send then throws.
            _state.update { current ->
                current.copy(pending = current.pending.map { message ->
                    if (message.clientMessageId == attachment.clientMessageId) message.copy(body = body) else message
                })
            }
            val view = messengerRepository.send(conversation.id, attachment.clientMessageId, body)
            if (localContent.session() != session) return
            _state.update { current ->
                current.copy(pending = current.pending.filter { message ->
                    message.clientMessageId != attachment.clientMessageId
                })
            }
            addMessage(view)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            markAttachmentFailed(attachment)
        }
    }

    /*
     * Keeps the chat screen state in one StateFlow and fills it first from locally cached contacts,
     * channels and groups of the current session. Friend, block and group actions call
     * SocialRepository first and then reload contacts or friends, so the state follows the server.
     * Post details go through a short-lived local cache keyed per session scope and post id.
     */
    /**
      * Only this class writes the mutable flow; observers get it read-only through state.
      */

    /**
      * Holds the contact reload started by addFriend, so several adds in a row share one running
      * reload.
      */
    private var pendingSync: Job? = null
    private var statsConnectJob: Job? = null

    /**
      * Returns early without a session. A list that could not be read comes back null and keeps the
      * value already in the state.
      */
    suspend fun restoreFromCache() {
        val scope = localContent.session() ?: return
        val contacts = localContent.read(scope, "contacts", ListSerializer(ContactRow.serializer()))
        val channels = localContent.read(scope, "channels", ListSerializer(GroupCard.serializer()))
        val chatGroups = localContent.read(scope, "groups", ListSerializer(ConversationView.serializer()))
        // Применяем, только если сессия не сменилась за время чтения.
        if (scope != localContent.session()) return
        // Contacts are split by flags: canChat goes to contacts, pendingIn to requests, and rows with
        // neither go to available. A row with both canChat and pendingIn lands in contacts and
        // requests.
        _state.update {
            it.copy(
                contacts = contacts?.filter { c -> c.canChat } ?: it.contacts,
                available = contacts?.filter { c -> !c.canChat && !c.pendingIn } ?: it.available,
                requests = contacts?.filter { c -> c.pendingIn } ?: it.requests,
                chatGroups = chatGroups ?: it.chatGroups,
                groups = channels ?: it.groups,
                channels = channels?.map(::toGroupItem) ?: it.channels,
            )
        }
        // Subscribes only after the state is applied, so the ids come from the restored lists.
        val ids = collectConversationIds()
        messengerSocket.subscribe(ids)
    }

    /**
      * The exception is not rethrown: the caller continues, and the failure is shown only through
      * notice.
      */
    suspend fun runWithErrorState(action: suspend () -> Unit) {
        try {
            action()
        } catch (error: Exception) {
            _state.update { it.copy(notice = errorMessage(error)) }
        }
    }

    /**
      * Channels have no separate conversation id, so the group id fills both fields.
      */
    internal fun toGroupItem(group: GroupCard): GroupItem = GroupItem(
        conversationId = group.id,
        groupId = group.id,
        name = group.name,
        description = group.description,
        coverUrl = group.coverUrl,
        avatarUrl = group.avatarUrl,
    )

    private fun isClientError(error: ApiException): Boolean = error.status in listOf(401, 403, 404)

    /**
      * Uses the API error code first, then the exception message, then a fixed fallback text.
      */
    companion object {
        fun errorMessage(error: Throwable): String = (error as? ApiException)?.userMessage ?: error.message ?: "Ошибка"
    }

    suspend fun loadPost(postId: String): SocialPost {
        // Свежий кэш (моложе 3 минут) отдаём без запроса в сеть.
        val scope = localContent.session()
        val key = "post-detail:$postId"
        // Example: saved at 100000 ms and read at 250000 ms gives an age of 150000, under 180000, so
        // the cached post is returned; at 290000 ms the age is 190000 and the post is fetched again.
        localContent.read(scope, key, CachedFeed.serializer())
            ?.takeIf { System.currentTimeMillis() - it.savedAtMs < 180_000L }
            ?.posts?.firstOrNull()?.let { return it }
        val post = socialRepository.getPost(postId)
        // Кэшируем только публичные опубликованные посты вне групп.
        val cacheable = post.visibility == "public" && post.group == null && post.moderationStatus == "published"
        // The single post is stored as a one-item CachedFeed with the current time, which the
        // freshness check above reads.
        if (cacheable) {
            localContent.write(
                scope, key, CachedFeed.serializer(),
                CachedFeed(listOf(post), null, false, "posts", System.currentTimeMillis()),
            )
        }
        return post
    }

    /**
      * An address wins when given; otherwise both coordinates are required, and requireNotNull throws
      * if either is null.
      */
    suspend fun resolveLocation(address: String?, lat: Double?, lng: Double?): ru.belvoro.app.data.ReverseAddress =
        if (address != null) socialRepository.resolveAddress(address)
        else socialRepository.reverseAddress(requireNotNull(lat), requireNotNull(lng))

    /**
      * Waits for the reload, so the state is current when this returns; a failed removal throws
      * before any reload.
      */
    suspend fun removeFriend(userId: String) {
        socialRepository.removeFriend(userId)
        loadContacts()
    }

    suspend fun addFriend(userId: String) {
        socialRepository.addFriend(userId)
        // Запускаем синхронизацию, если она ещё не идёт.
        val job = pendingSync
        // A new reload starts only when none exists or the last one has finished. It runs in
        // viewModelScope, so addFriend returns without waiting for it.
        if (job == null || !job.isActive) {
            pendingSync = viewModelScope.launch { loadContacts() }
        }
    }

    suspend fun unblockUser(userId: String) {
        socialRepository.unblock(userId)
        loadContacts()
    }

    suspend fun editGroup(groupId: String, input: JsonObject) {
        socialRepository.editSocialGroup(groupId, input)
        loadFriends()
    }

    suspend fun editPost(postId: String, input: JsonObject): SocialPost {
        val updated = socialRepository.editSocialPost(postId, input)
        // The post in the state is replaced by the version the server returned, not by the input.
        updatePost(postId) { updated }
        return updated
    }

    /*
     * Holds the whole messenger screen state in one MutableStateFlow and changes it in response to UI
     * calls and incoming messages. Opening a chat resets the per-chat fields, cancels the previous
     * chat load and starts a new one in viewModelScope. Incoming messages are merged into the open or
     * bubble conversation, the open chat is cached, and a conversation sync starts unless one is
     * already running. Drafts are kept per chat so they return when that chat is reopened.
     */
    /**
     * Load of the chat currently on screen; it is cancelled before another chat opens, so a slow
     * earlier load cannot write its result over the new chat.
     */
    private var conversationJob: Job? = null
    /**
     * Kept so that onMessageReceived starts syncConversations only when no earlier sync is still
     * active, instead of one sync per message.
     */
    /**
     * Every change goes through update, which retries on concurrent writes, so no change made from
     * another coroutine is lost.
     */

    /** Черновики сообщений: "chat:<id>" для групп, id собеседника для личных чатов. */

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
                MessageNotifications.showMessageNotification(context, conversationId)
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
                friendPage = "chat",
                friendStack = emptyList(),
                selectedUserId = null,
                selectedGroupId = id,
                loading = conversation == null,
                error = null,
                chatMembers = emptyList(),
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
                friendPage = screen,
                friendStack = st.friendStack + st.friendPage,
                selectedUserId = peerId,
                error = null,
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
        val snapshot = CachedChat(conversation, st.messages.takeLast(150), st.participants)
        viewModelScope.launch { saveChatSnapshot(session, key, snapshot) }
    }

    /**
     * Friends are searched before subscribers and subscriptions, so an id present in several lists
     * resolves to the first match.
     */
    fun findContact(id: String): ContactItem? =
        (state.value.friends + state.value.subscribers + state.value.subscriptions).firstOrNull { it.id == id }

    /*
     * Loads the signed-in user's profile, friends, messages, chat history and picker items, and writes
     * the results into the shared ChatState flow. Each public loader checks its own Job field and
     * starts a coroutine in viewModelScope only when the previous one is no longer active.
     * refreshSession compares the session before and after its requests so that a replaced session
     * cannot write stale data. After a phone confirmation, onAccountAction starts the socket and then
     * triggers the other loaders.
     */
    /**
      * Each Job guards one kind of load, and a new call returns early while its job is still active.
      */
    var friendsJob: Job? = null
    var messagesJob: Job? = null

    /**
      * Returns id-to-label pairs. A blank or null friend name becomes a fallback label, and
      * "channels" keeps only groups the user joined or owns. Any other target gives an empty list.
      */
    suspend fun loadItemsFor(target: String): List<Pair<String, String>> = when (target) {
        "friends" -> socialRepository.friends().map { it.id to (it.displayName ?: "").ifBlank { "Без имени" } }

        "groups" -> messengerRepository.chatGroups(maxPages = 1)
            .map { it.id to (it.title ?: "Группа") }
        "channels" -> socialRepository.groups(null, null, null).filter { it.joined || it.isOwner }.map { it.id to it.name }

        else -> emptyList()
    }

    fun loadMe() {
        val current = profileJob
        if (current?.isActive == true) {
            return
        }
        profileJob = viewModelScope.launch {
            refreshSession()
        }
    }

    /**
      * Sync starts only if no sync job is running. loadMe is always called and applies its own guard.
      */
    fun loadSocialData() {
        val currentSync = syncJob
        if (currentSync?.isActive != true) {
            syncJob = viewModelScope.launch { startSync() }
        }
        loadMe()
    }

    fun loadFriends() {
        val currentFriendsJob = friendsJob
        if (currentFriendsJob?.isActive == true) return
        friendsJob = viewModelScope.launch { syncFriends() }
    }

    fun loadMessages(
        more: Boolean,
        scroll: Boolean,
    ) {
        val currentMessagesJob = messagesJob
        if (currentMessagesJob?.isActive == true) return
        // Paging further needs a cursor, so a null messagesCursor means there is nothing more to fetch
        // and no job is launched.
        val before = if (more) {
            state.value.messagesCursor ?: return
        } else {
            null
        }
        // Without a stored session there is nothing to load.
        val session = localContent.session() ?: return
        messagesJob = viewModelScope.launch {
            loadMessagesFor(scroll, before, session, more)
        }
    }

    fun loadHistory(
        loadMore: Boolean,
        shouldScroll: Boolean,
    ) {
        val snapshot =
            state.value
        val currentCallJob = callJob
        if (currentCallJob?.isActive == true) return
        val chat = snapshot.activeChat ?: return
        val cursor = snapshot.historyCursor
        // The first page may start with a null cursor, but paging older history requires one.
        if (loadMore && cursor == null) return
        val chatKey = snapshot.activeChatKey ?: return
        startChatLoad(chatKey, activeChat = chat.id, older = loadMore, showSpinner = shouldScroll)
    }

    suspend fun onAccountAction(
        action: String,
        phone: String?,
        code: String?,
    ) {
        accountRepository.accountAction(action, phone.orEmpty(), code.orEmpty())
        // Only "confirmPhone" goes on to refresh the profile. Other actions just call the repository.
        if (action != "confirmPhone") {
            return
        }
        // Fetched once any refresh already under way has stored its older answer.
        val me = accountLock.withLock { accountRepository.me() }
        state.update {
            it.copy(accountStatus = me)
        }
        val phone = me.phone
        if (phone.isNullOrBlank()) {
            return
        }
        val phoneVerifiedAt = me.phoneVerifiedAt
        // The socket and the loaders start only when both the phone and its verification time are
        // non-blank.
        if (phoneVerifiedAt.isNullOrBlank()) {
            return
        }
        messengerSocket.start()
        viewModelScope.launch {
            loadMessages(false, false)
        }
        loadSocialData()
        loadFriends()
    }

    suspend fun refreshSession() = accountLock.withLock { fetchSession() }

    private suspend fun fetchSession() {
        val cached = localContent.session() ?: return
        try {
            val me = accountRepository.me()
            val current = accountRepository.socialMe()
            // The session may have been replaced while the requests were running.
            if (localContent.session() != cached) return
            // A user id that differs from the cached session's id is raised as a 401. The catch below
            // then clears the profile and calls reset.
            val userId = current.userId
            if (userId != null && userId != cached.userId) {
                throw ApiException(
                    401,
                    "Сессия не соответствует профилю. Войдите снова.",
                )
            }
            val themeMode = me.profile?.themeMode
            // An unknown or missing mode keeps the current theme.
            val theme = when (themeMode) {
                "light" -> ThemeMode.Light
                "dark" -> ThemeMode.Dark
                "system" -> ThemeMode.System
                else -> state.value.theme
            }
            state.update {
                it.copy(
                    accountStatus = me,
                    interfaceBalanceKopecks = me.balanceKopecks,
                    theme = theme,
                    me = current,
                    settings = current.settings,
                    authToken = tokenStore.access(),
                )
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled refresh is not reported as an error.
            throw e
        } catch (e: Exception) {
            // Errors of a stale session are only shown while no other user is signed in.
            if (localContent.session() != cached &&
                (tokenStore.signedIn() || state.value.userId != cached.userId)
            ) {
                return
            }
            state.update {
                it.copy(accountStatus = null, interfaceBalanceKopecks = null, error = errorMessage(e), me = null)
            }
            // Only a 401 additionally resets. Other errors just set the error message and clear the
            // profile.
            if (e is ApiException) {
                if (e.status == 401) {
                    reset()
                }
            }
        }
    }

    /**
      * Pops the last entry of friendStack into friendPage. For example, ["a","b"] gives friendPage
      * "b" and friendStack ["a"]. An empty list gives "list" and stays empty.
      */
    fun popFriendPage() {
        val stack = state.value.friendStack
        val page = stack.lastOrNull() ?: "list"
        state.update {
            it.copy(friendPage = page, friendStack = stack.dropLast(1))
        }
    }

    /*
     * Builds the signed-in user's contact lists in two passes, publishing each through the state flow.
     * The first pass merges friends, relations, people and, once a phone is verified, conversations.
     * The second adds presence and persists the result. Before each write, the code checks that the
     * session captured at the start is still current, so a sign-out during the network calls drops the
     * result. Rows are split by canChat and pendingIn into available, nearby and pending lists.
     */
    var contactsJob: Job? = null
    var socketJob: Job? = null
    var lastResult: Triple<*, *, *>? = null

    /**
     * Only this class mutates the flow, always through update; callers observe the read-only state
     * view.
     */


    val queue = ArrayDeque<Any>()

    suspend fun loadContacts() {
        // Without a session nothing is loaded or changed.
        val session = localContent.session() ?: return
        // The loading flag is raised only when there is no list yet, so a refresh keeps the
        // current rows on screen.
        if (_state.value.availableContacts.isEmpty()) {
            _state.update { it.copy(contactsLoading = true, contactsError = null) }
        }
        try {
            val friends = socialRepository.friends()
            val relations = socialRepository.relations()
            val webPeople = socialRepository.people(0, null, null)
            val me = _state.value.accountStatus
            // Conversations are only fetched once the account has a verified phone.
            val conversations =
                if (me?.phone.isNullOrBlank() || me?.phoneVerifiedAt.isNullOrBlank()) emptyList()
                else messengerRepository.conversations()

            val current = _state.value
            // associateBy keeps the last row per userId, so on duplicates availableContacts wins
            // over nearby and pending, in that order.
            val meta = (current.pendingContacts + (current.nearbyContacts + current.availableContacts))
                .associateBy { it.userId }
            val gathered = friends.map { it.id }
                .mapHints(relations, webPeople, conversations)
                .map { row ->
                    val extra = meta[row.userId]
                    // The new row's value wins; the earlier one only fills a null. For example, a
                    // null cover with an earlier cover "x" keeps "x".
                    val cover = row.cover ?: extra?.cover
                    val seenAt = row.lastSeenAt ?: extra?.lastSeenAt
                    row.copy(cover = cover, lastSeenAt = seenAt)
                }
            // The repository calls above may outlive a sign-out, so their result is dropped if the
            // session changed.
            if (localContent.session() != session) return

            _state.update {
                it.copy(
                    contactsLoading = false,
                    contacts = gathered.filter { row -> row.canChat },
                    available = gathered.filter { row -> !row.canChat && !row.pendingIn },
                    requests = gathered.filter { row -> row.pendingIn },
                )
            }
            messengerSocket.subscribe(collectConversationIds() + conversations.map { it.id })

            // Presence joins onto the list we already have; an API failure for one
            // chunk only leaves that chunk without presence data.
            val responses = gathered.map { it.userId }.chunked(100).mapNotNull { part ->
                try {
                    socialRepository.presence(part)
                } catch (error: ApiException) {
                    null
                }
            }
            if (localContent.session() != session) return

            // On a duplicate key, a later chunk's value replaces an earlier one.
            val presenceByUser = responses.flatMap { it.online.entries }.associateBy({ it.key }, { it.value })
            val covers = responses.flatMap { it.coverUrl.entries }.associateBy({ it.key }, { it.value })
            val lastSeen = responses.flatMap { it.lastSeenAt.entries }.associateBy({ it.key }, { it.value })
            val refreshed = gathered.map { row ->
                row.copy(
                    cover = if (covers.containsKey(row.userId)) covers[row.userId] else row.cover,
                    lastSeenAt = if (lastSeen.containsKey(row.userId)) lastSeen[row.userId] else row.lastSeenAt,
                )
            }
            // This second update leaves contactsLoading and contactsError as the first pass set
            // them.
            _state.update {
                it.copy(
                    contacts = refreshed.filter { row -> row.canChat },
                    available = refreshed.filter { row -> !row.canChat && !row.pendingIn },
                    requests = refreshed.filter { row -> row.pendingIn },
                    online = presenceByUser,
                )
            }
            // Only the presence-enriched list is written to local storage, keyed by the session.
            localContent.write(session, "contacts", ListSerializer(ContactRow.serializer()), refreshed)
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of showing it as a load
            // error.
            throw error
        } catch (error: Exception) {
            // A failed refresh right after a fast sign-out should not redraw
            // someone else's list.
            val sameSession = localContent.session() == session
            if (!sameSession) return
            // The error is only shown when there is no list to keep on screen.
            _state.update {
                it.copy(
                    contactsLoading = false,
                    contactsError = if (it.availableContacts.isEmpty()) errorMessage(error) else it.contactsError,
                    contactsOffline = it.contactsOffline || error is ApiException && error.status == 0,
                )
            }
        }
    }

    /*
     * Keeps the chat screen's state in a StateFlow and turns UI actions into state changes plus calls
     * to the repositories, the messenger socket and the call manager. Public methods read
     * `_state.value`, change it with `update`, and launch suspending network work in `viewModelScope`
     * so callers return at once. Unsent text and client message ids are kept in maps keyed per
     * conversation, so a retried send reuses its id instead of creating a duplicate. `initUser` sets
     * the messenger context and the own user id that `startCall` later checks the listing against.
     */
    private var resetJob: Job? = null
    private var gifSearchJob: Job? = null
    var loadJob: Job? = null

    // Last draft sent: conversation id, text and the client message id reused on retry.
    var pendingMessage: Triple<String, String, String>? = null
    /**
     * Single source of truth for the UI; `state` exposes it read-only.
     */

    // Unsent draft text per conversation key.

    // Client message id per conversation, reused when a send is retried.
    val clientIds = HashMap<String, String>()

    /**
     * Group chats get the key "chat:<id>" (group id "42" gives "chat:42"); otherwise the selected
     * user id is the key, and null means no draft is saved or removed.
     */
    fun conversationKey(): String? = _state.value.activeChat?.takeIf { it.kind == "group" }
        ?.let { conversation -> "chat:${conversation.id}" } ?: _state.value.selectedUserId

    /**
     * The share count is bumped locally only after `sharePost` returns, so if it throws the count
     * stays as it was.
     */
    suspend fun sharePostTo(postId: String, targetUserId: String?) {
        socialRepository.sharePost(postId, targetUserId)
        updatePost(postId) { it.copy(sharesCount = it.sharesCount + 1) }
    }

    fun startCall(id: String) {
        // Ignores calls for a conversation that is no longer the open one.
        val current = _state.value.listingThread?.takeIf { it.id == id } ?: return
        val listing = current.listing ?: return
        // Sets the error text and starts no call when `matches` fails for the own user id.
        if (!listing.matches(_state.value.ownUserId)) {
            _state.update { it.copy(listingThreadError = "Сейчас звонок по объявлению недоступен") }
            return
        }
        val title = current.peer?.displayName ?: "Собеседник"
        val avatar = current.peer?.avatarUrl
        // The peer is given to the call manager before the outgoing call starts, with a fallback
        // title when the peer has no display name.
        callManager.updatePeer(title, avatar, current.peerId)
        callManager.startOutgoingCall(id, title, avatar, current.peerId)
    }

    fun initUser() {
        // Runs first so messenger code launched afterwards has a context.
        MessengerModule.context = context
        _state.update { it.copy(ownUserId = tokenStore.userId()) }
        callManager.currentUserId = tokenStore.userId()
        // The last session's lists are read before the network loads them again; a call still
        // live on the server rings again, or offers to rejoin.
        viewModelScope.launch { restoreFromCache() }
        viewModelScope.launch { restoreActiveCall(this@ChatViewModel) }
        viewModelScope.launch { loadMe() }
    }

    fun openConversation(id: String) {
        viewModelScope.launch { openConversationFromProfile(id) }
    }

    /**
     * The current draft is saved before groups and search results are cleared and joined groups
     * reload.
     */
    fun reset() {
        storeOpenDraft()
        resetJob?.cancel()
        _state.update { it.copy(groups = emptyList(), searchResults = emptyList()) }
        loadFriends()
    }

    // Stores the current draft text under the open conversation's key.
    fun storeOpenDraft() {
        // Returns without storing anything when no conversation is open.
        val key = conversationKey() ?: return
        drafts[key] = _state.value.draft
    }

    suspend fun updateProfile(body: UpdateProfileBody, social: UpdateSocialBody) {
        accountRepository.updateSocialProfile(body, social)
        refreshSession()
    }

    fun resubscribe() {
        // Cancels friend loading, drops loaded messages and the in-flight draft flag, then
        // subscribes the socket to every known conversation id.
        friendsJob?.cancel()
        _state.update {
            it.copy(
                messages = emptyList(),
                conversationErrorText = null,
                sendingDraft = false,
            )
        }
        messengerSocket.subscribe(collectConversationIds())
    }

    /**
     * Feed posts are emptied before a forced reload, so stale posts are not shown under the new
     * settings.
     */
    suspend fun updateSocial(body: UpdateSocialBody) {
        accountRepository.updateSocial(body)
        refreshSession()
        _state.update { it.copy(feedPosts = emptyList()) }
        reloadPosts(force = true)
    }

    fun selectTab(tab: ChatKind) {
        storeOpenDraft()
        _state.update {
            // Choosing the same tab keeps the state unchanged, but the tab's loads below still
            // run. History keeps the last 32 tabs: with 32 entries, adding the current tab drops
            // the oldest.
            if (it.tab == tab) it else it.copy(
                tab = tab,
                tabHistory = (it.tabHistory + it.tab).takeLast(32),
                mobileMode = "list",
                selectedMessageIds = emptySet(),
                searchResults = emptyList(),
            )
        }
        if (tab == ChatKind.Feed) {
            popFriendPage()
            if (_state.value.feedPosts.isEmpty()) reloadPosts(force = true)
        }
        if (tab == ChatKind.Groups) loadFriends()
        if (tab == ChatKind.Profile) viewModelScope.launch { loadProfile() }
    }

    fun sendMessage() {
        val current = _state.value.activeChat ?: return
        // In staff-only groups, only owners and admins may post; others return silently.
        if (current.kind == "group" && current.posting == "staff" &&
                current.role != "owner" &&
                current.role != "admin"
        ) {
            return
        }
        val text = _state.value.draft.trim()
        if (text.isEmpty()) return
        val editingId = _state.value.editingMessageId
        // The edit path clears the draft and edit mode and sends no pending message.
        if (editingId != null) {
            drafts.remove(conversationKey())
            _state.update { it.copy(draft = "", editingMessageId = null) }
            viewModelScope.launch { editMessage(current, editingId, text) }
            return
        }
        // A failed send leaves its id in `clientIds` for the next send in this conversation; a
        // send takes the id out, so one that starts while another is in flight gets its own.
        val clientMessageId = clientIds.remove(current.id) ?: newId()
        val pending = PendingMessage(clientMessageId, current.id, text, Instant.now().toString(), false)
        drafts.remove(conversationKey())
        // Any earlier pending entry with the same client id is replaced, so a retry shows one
        // bubble, not two.
        _state.update {
            it.copy(
                draft = "",
                pending = it.pending.filterNot { item -> item.clientMessageId == clientMessageId } + pending,
            )
        }
        viewModelScope.launch { sendNewMessage(current, clientMessageId, text) }
    }

    fun sendDraft(callId: String, requestedText: String) {
        val current = _state.value
        val text = requestedText.trim()
        // The limit counts code points, so an emoji written as a surrogate pair counts once.
        // Repeat taps are ignored while `listingSending` is true.
        if (current.listingThread?.id != callId || current.listingSending || text.isEmpty() || text.codePointCount(0, text.length) > 4000) return
        val session = localContent.session() ?: return
        // Re-sending the same text to the same conversation reuses the earlier client id; changed
        // text gets a fresh one.
        val clientMessageId = pendingMessage?.takeIf { it.first == callId && it.second == text }?.third ?: newId()
        pendingMessage = Triple(callId, text, clientMessageId)
        // The flag is set before launch, so a second call made before the send finishes is
        // rejected.
        _state.update { it.copy(listingThreadError = null, listingSending = true) }
        viewModelScope.launch { sendDraftMessage(callId, clientMessageId, text, session) }
    }

    /*
     * Holds the chat screen's state in one MutableStateFlow and changes it through repository calls.
     * It sends direct messages, keeps drafts per conversation, loads the post feed with interest
     * filters, switches the theme, creates groups and gathers conversation ids. Feed loads run as one
     * cancellable job in viewModelScope, so setting new filters cancels the old load before a forced
     * one starts. Every state change goes through update with copy, so readers see whole snapshots.
     */
    /**
     * Keyed by conversationKey(). Only saveDraft writes to it here.
     */
    private val readDispatcher = ArrayDeque<Any>()

    suspend fun sendDirectMessage(text: String, userId: String, alreadyConversationId: Boolean) {
        // When alreadyConversationId is true, userId is used as the conversation id itself.
        // Otherwise direct(userId) looks the id up.
        val conversationId = if (alreadyConversationId) userId else messengerRepository.direct(userId).id
        // Each call makes a new random id, so two sends of the same text carry different client
        // ids.
        val clientId = UUID.randomUUID().toString()
        val body = buildPostUrl(text)
        messengerRepository.send(conversationId, clientId, body)
    }

    fun saveDraft(value: String) {
        // With no current conversation key, nothing is stored and the draft in state stays as it
        // was.
        val key = conversationKey() ?: return
        drafts[key] = value
        state.update { it.copy(draft = value) }
    }

    fun reloadPosts(force: Boolean) {
        // A non-forced call leaves a running load alone. A forced call cancels that load and
        // starts over.
        if (!force && feedJob?.isActive == true) return
        feedJob?.cancel()
        val view = state.value.feedView
        // The job is cancelled before this check, so in the Channels view a running load stops and
        // no new one starts.
        if (view == ContentType.Channels) return
        val source = state.value
        // Without explicit filters, fall back to the single selected interest, if any.
        val tags = source.interfaceFeedInterests.ifEmpty { listOfNotNull(source.feedInterestId) }
        feedJob =
            viewModelScope.launch {
                loadFeed(view, tags, force)
            }
    }

    fun setPostFilters(interestIds: List<String>) {
        val oldFilters = state.value.interfaceFeedInterests
        // Lists are compared by equality: the same ids in the same order count as no change, even
        // when the list is a new object.
        if (oldFilters == interestIds) return
        feedJob?.cancel()
        // The view is forced to Posts here so that reloadPosts does not return early at its
        // Channels check.
        state.update { it.copy(
            feedPosts = emptyList(),
            feedLoading = true,
            feedView = ContentType.Posts,
            interfaceFeedInterests = interestIds,
        ) }
        reloadPosts(force = true)
    }

    suspend fun canReadWall(groupId: String): Boolean {
        return socialRepository.group(groupId).canReadWall
    }

    fun setTheme(next: Theme) {
        state.update { it.copy(theme = next) }
        val file = File(context.filesDir, "theme.txt")
        // Writes the theme name to theme.txt in filesDir, replacing what was there.
        file.writeText(next.name)
        viewModelScope.launch { UpdateThemeAction(this@ChatViewModel, next)() }
    }

    suspend fun createGroup(payload: JSONObject): JSONObject {
        // requireNotNull throws IllegalArgumentException when there is no session. The session is
        // kept to compare with after the network call.
        val session = requireNotNull(localContent.session())
        val settings = state.value.me
        val fromSettings = settings?.settings?.searchLat to settings?.settings?.searchLng
        val fromHome = settings?.homeLat to settings?.homeLng
        // First complete coordinate pair wins; otherwise a fixed default location is used.
        val location = listOf(fromSettings, fromHome).firstOrNull { it.first != null && it.second != null } ?: (55.75532 to 37.61785)
        // For example, if searchLat is set but searchLng is null, fromSettings is incomplete and
        // the home pair is used when both of its values exist. put also changes the caller's
        // payload object.
        payload.put("lat", location.first).put("lng", location.second)
        // The org.json payload is turned into a kotlinx JsonObject through its string form.
        val created = socialRepository.createSocialChannel(Json.parseToJsonElement(payload.toString()) as JsonObject)
        val json = JSONObject(created.toString())
        val id = json.optString("id")
        // A blank or missing id throws, and state stays unchanged.
        if (id.isBlank()) throw IllegalStateException("Сервер не подтвердил создание канала")
        // Only show the new group right away if it is not held for moderation and the session did not change.
        if (!json.optBoolean("moderationHold") && localContent.session() == session) {
            friendsJob?.cancel()
            friendsJob = null
            val card = GroupCard(
                id = id,
                name = json.optString("name", payload.optString("name")),
                description = json.optString("description"),
                coverUrl = json.optString("coverUrl").takeUnless { it.isBlank() || it == "null" },
                canPost = true,
                canReadWall = true,
            )
            // Any entry with the same id is removed and the new card is added last, so groups and
            // channels never hold it twice.
            state.update { prev ->
                prev.copy(
                    groups = prev.groups.filter { it.id != id } + listOf(card),
                    channels = prev.channels.filter { it.id != id } + listOf(toGroupItem(card)),
                )
            }
        }
        return json
    }

    /**
     * toSet removes duplicates. Contacts without a conversationId and a null listingThread add
     * nothing.
     */
    fun collectConversationIds(): Set<String> {
        val current = state.value
        return (
            current.chatGroups.map { it.id } +
                current.contacts.mapNotNull { it.conversationId } +
                listOfNotNull(current.listingThread?.id)
            ).toSet()
    }

    /*
     * Keeps the state of posts, feed, people and groups in one MutableStateFlow and routes every
     * action through SocialRepository. Deleting a post removes it from the server, then from both post
     * lists in state, then from the LocalContent cache entries that could still hold it, and only then
     * reloads. The loaders read a snapshot of state for the user id, settings and coordinates, and
     * return results to the caller without storing them.
     */
    /**
     * Reads take a snapshot through state.value, while writes go through update, so each change
     * copies the latest state rather than a stale one.
     */
    private val pendingItems: ArrayDeque<Any> = ArrayDeque<Any>()
    private var pendingPair: Pair<*, *>? = null
    var pendingResult: Pair<String, String>? = null

    suspend fun deletePost(postId: String, channelId: String?) {
        // The server delete runs first, so if it throws, state and cache stay untouched.
        socialRepository.deletePost(postId)
        val session = localContent.session()
        // The snapshot is taken before the posts are filtered out, so the cache key matches the
        // feed view and interests that were shown when the delete began.
        val current = state.value
        var feedIds: Collection<String> = current.feedInterestIds
        // With no multi-interest selection, the single interest id stands in, so the key becomes
        // "feed:<view>:<id>".
        if (feedIds.isEmpty()) {
            feedIds = listOfNotNull(current.feedInterestId)
        }
        state.update { s ->
            s.copy(
                posts = s.posts.filter { it.id != postId },
                feedPosts = s.feedPosts.filter { it.id != postId },
            )
        }
        // Drop cached entries that may still contain the deleted post.
        localContent.remove(session, "post-detail:$postId")
        localContent.remove(
            session,
            "feed:" + current.feedView.name + ":" + feedIds.sorted().joinToString(","),
        )
        if (channelId != null) {
            localContent.remove(session, "channel:$channelId")
        }
        // This runs after the cache entries are removed, so the reload cannot pick up a copy that
        // still holds the post.
        reloadPosts(true)
    }

    fun loadFeed(force: Boolean = false) {
        viewModelScope.launch {
            reloadPosts(force)
        }
    }

    suspend fun loadContentInterests() =
        resolveInterests(socialRepository.contentInterests(), emptyList())

    fun showMessage(message: String) {
        state.update { it.copy(error = message) }
    }

    suspend fun loadFriendsAndBlocked() =
        Pair(socialRepository.friends(), socialRepository.blocked())

    suspend fun loadPeople(lat: Double?, lng: Double?, radiusKm: Int?): Pair<Int, List<ru.belvoro.app.data.PersonDto>> {
        val current = state.value
        val settings = current.me?.settings ?: current.settings
        // An explicit radius wins over settings and is clamped: 250 becomes 100 and -5 becomes 0.
        val radius = (radiusKm ?: settings.searchRadiusKm).coerceIn(0, 100)
        val me = current.me
        // Each coordinate falls back on its own, from the argument to the saved search point to
        // the home location, and may end up null.
        val searchLat = lat ?: settings.searchLat ?: me?.homeLat
        val searchLng = lng ?: settings.searchLng ?: me?.homeLng
        val people = socialRepository.people(radius, searchLat, searchLng)
        val friendIds = socialRepository.friends().map { it.id }.toSet()
        // Suggest only people who are neither friends nor the current user.
        return Pair(
            radius,
            people.filter { it.id !in friendIds && it.id != current.ownUserId },
        )
    }

    suspend fun loadMyGroups(): Pair<List<GroupCard>, List<GroupCard>> {
        // Throws IllegalArgumentException before any request if no user id is known.
        val ownId = requireNotNull(state.value.ownUserId)
        val userGroups = socialRepository.userGroups(ownId)
        val groups = socialRepository.groups(null, null, null)
        // The unfiltered group list is narrowed here to the groups the user has joined.
        return Pair(userGroups, groups.filter { it.joined })
    }

    suspend fun loadOwnPosts(cursor: String?) =
        socialRepository.userPosts(requireNotNull(state.value.ownUserId), cursor)

    /*
     * Loads and merges a chat's message history into a shared ChatState flow, shared by group chats
     * and direct chats. loadMessages first shows a locally cached copy, then fetches the conversation
     * and pages of messages from MessengerRepository. It merges them with messages already in state,
     * subscribes the socket and marks the history read. After every suspending step it rechecks
     * isCurrentChat and drops its results when that check fails.
     */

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
        val cached = localContent.read(session, key, CachedChat.serializer())
        if (!isCurrentChat(session, mode, isGroup, id)) return
        // The cached copy is applied only when state holds no messages, so it never replaces live
        // ones. Otherwise, a direct chat with no conversation yet shows loading.
        if (cached != null && state.value.messages.isEmpty()) {
            state.update {
                it.copy(
                    loading = false,
                    chatMembers = cached.members,
                    messages = cached.messages,
                    conversation = cached.conversation,
                )
            }
        } else if (!isGroup && state.value.conversation == null) {
            state.update { it.copy(loading = true, error = null) }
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
                    loading = false,
                    chatMembers = members,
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
                callManager.updatePeer(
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
                                if (it.id == conversation.id) it.copy(unreadCount = 0) else it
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
                            loading = false,
                            error = errorMessage(e),
                            chatMembers = emptyList(),
                            messages = emptyList(),
                            conversation = null,
                        )
                    } else {
                        // On other errors an already shown conversation stays visible with its
                        // previous error, and a new error appears only when nothing has loaded
                        // yet.
                        it.copy(
                            loading = false,
                            error = if (it.conversation == null) errorMessage(e) else it.error,
                        )
                    }
                }
            }
        }
    }

    // ---- The members the pieces and the screens call, joined to the bodies that do the work.

    @Suppress("UNCHECKED_CAST")
    suspend fun observeSession() = coroutineScope { (ThemeLoadCoroutine(this@ChatViewModel, null) as suspend CoroutineScope.() -> Unit)(this) }

    suspend fun observeSocket() = kotlinx.coroutines.coroutineScope {
        launch { ObserveOnlineJob(this@ChatViewModel)() }
        EventsCollector(this@ChatViewModel).run()
    }

    /**
     * Call signals from the socket: a call that rings for this user shows the incoming-call screen,
     * as its push would; an ended call closes it and lets the call manager check the server.
     */
    suspend fun observeCalls() = messengerSocket.events.filterIsInstance<LiveEvent.Call>().collect { call ->
        if (call.createdBy != null && call.createdBy != tokenStore.userId() && call.state in setOf("inviting", "ringing")) {
            val peer = state.value.conversations.firstOrNull { it.id == call.conversationId }?.peer?.displayName
            IncomingCallNotifier.showIncomingCall(context, call.callId, peer ?: "Входящий звонок")
        } else if (call.state in CallManager.endedStatuses) {
            IncomingCallNotifier.markCallEnded(context, call.callId)
            if (callManager.state.value.callId == call.callId) callManager.refreshCall()
        }
    }

    fun reload(force: Boolean) {
        if (force || state.value.conversations.isEmpty()) startLoading()
    }

    suspend fun loadConversations() {
        val session = localContent.session() ?: return
        try {
            val items = messengerRepository.conversations()
            if (localContent.session() != session) return
            state.update { it.copy(conversations = items) }
            messengerSocket.subscribe(collectConversationIds() + items.map { it.id })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            state.update { it.copy(error = errorMessage(e)) }
        }
    }

    suspend fun syncConversations() = loadConversations()

    /** Keeps the open chat's draft before another chat replaces it. */
    fun leaveChat() {
        storeOpenDraft()
        chatJob?.cancel()
    }

    suspend fun loadGroupChat(id: String) = loadMessages(ChatKind.Groups, id)

    suspend fun loadDirectChat(peerId: String) = loadMessages(ChatKind.Friends, peerId)

    suspend fun sendQueued(items: List<PendingMessage>) {
        val conversation = state.value.conversation ?: return
        items.forEach { sendMessage(conversation, it.clientMessageId, it.body) }
    }

    fun isNotFound(e: ApiException) = e.status == 404

    suspend fun loadRequests() = loadContacts()

    suspend fun loadStranger(peerId: String) = loadUser(peerId)

    suspend fun saveChatSnapshot(session: LocalContent.Session, key: String, snapshot: CachedChat) =
        SessionWriteBlock(this, session, key, snapshot)()

    fun startSync() {
        viewModelScope.launch {
            loadContacts()
            syncGroups()
            loadConversations()
        }
    }

    suspend fun syncFriends() = SyncChannelsJob(this)()

    /** The next page of the open chat's history, older than [before]. */
    suspend fun loadMessagesFor(scroll: Boolean, before: Long?, session: LocalContent.Session, more: Boolean) {
        val conversation = state.value.conversation ?: return
        val page = messengerRepository.messages(conversation.id, before)
        if (localContent.session() != session || state.value.conversation?.id != conversation.id) return
        state.update {
            it.copy(
                messages = ((if (more) it.messages else emptyList()) + page.items).distinctBy { m -> m.id }.sortedWith(MessagePageOrder),
                nextBefore = page.nextBefore,
            )
        }
    }

    suspend fun openConversationFromProfile(id: String) = openConversation(state.value, id)

    suspend fun loadJoinedGroups() = loadMyGroups()

    suspend fun loadProfile() = refreshSession()

    suspend fun sendNewMessage(conversation: ConversationView, clientMessageId: String, text: String) =
        sendMessage(conversation, clientMessageId, text)

    suspend fun sendDraftMessage(conversationId: String, clientMessageId: String, text: String, session: LocalContent.Session) =
        SendMessageJob(this, conversationId, clientMessageId, text, session).run()

    suspend fun openDirectConversation(peerId: String) = resolveDirectConversation(peerId)

    suspend fun fetchConversation(peerId: String) = resolveDirectConversation(peerId)

    fun onConversationOpened() = cacheOpenChat()

    fun addMessage(message: MessageView) = onMessageReceived(message)

    fun markAttachmentFailed(attachment: PendingAttachment) = markFailed(attachment)

    fun subscriptionTopics() = collectConversationIds()

    /** A page of a chat's messages, oldest first, and the cursor of the page before it. */
    class ThreadPage(val listing: List<MessageView>, val olderCursor: String?, val hasMore: Boolean)

    private suspend fun LocalContent.listMessages(key: String, activeChat: String?, threadKey: String, session: LocalContent.Session, before: String?): ThreadPage {
        val page = messengerRepository.messages(activeChat ?: threadKey, before?.toLongOrNull())
        return ThreadPage(page.items.sortedWith(MessagePageOrder), page.nextBefore?.toString(), page.nextBefore != null)
    }

    fun matchesSession(session: LocalContent.Session, key: String) = isCurrentLoad(session, key)

    var uploadJob: Job? = null

    fun errorMessage(error: Throwable) = Companion.errorMessage(error)

    fun showError(message: String) = showMessage(message)

    fun login(login: String, password: String) {
        viewModelScope.launch { runAuthRequest(this@ChatViewModel, { loginEmail(login, password) }, null) }
    }

    fun register(login: String, password: String, name: String) {
        viewModelScope.launch { runAuthRequest(this@ChatViewModel, { RegisterCoroutine(this@ChatViewModel, name, login, password, true).run() }, null) }
    }

    /** Asks for the access-recovery mail; the server's answer is shown as a notice. */
    fun reset(email: String) {
        viewModelScope.launch {
            state.update { it.copy(loading = true, authError = null, notice = null) }
            try {
                val result = accountRepository.forgot(email)
                state.update { it.copy(loading = false, notice = result.message) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                state.update { it.copy(loading = false, authError = errorMessage(e)) }
            }
        }
    }

    fun onLifecycleEvent(event: Lifecycle.Event) =
        LifecycleObserverAdapter(0, this).onStateChanged(ProcessLifecycleOwner.get(), event)

    fun onMicPermissionResult(granted: Boolean) =
        if (granted) callManager.onMicPermissionGranted() else callManager.onMicPermissionDenied()

    suspend fun getMissedCallTimes(conversationId: String) = missedCallTimes(conversationId)

    suspend fun refreshProfile() = refreshSession()

    suspend fun searchPeople(lat: Double?, lng: Double?, radiusKm: Int?) = loadPeople(lat, lng, radiusKm)

    suspend fun processPendingUploads() = drainPendingTasks()

    fun closeChat() {
        leaveChat()
        conversationJob?.cancel()
        state.update { it.copy(conversation = null, messages = emptyList(), peer = null, selectedUserId = null, selectedMessageIds = emptySet()) }
        popFriendPage()
    }

    fun closeGroupChat() {
        closeChat()
        state.update { it.copy(selectedGroupId = null, selectedGroupName = null, chatMembers = emptyList()) }
    }

    fun openContact(id: String, name: String) {
        openDirectChat(id, true)
        state.update { it.copy(peer = it.peer ?: PublicUser(id, name)) }
    }

    fun openGroups() = selectTab(ChatKind.Groups)

    /** The category list opens with the site's content interests loaded into it. */
    fun openFeedCategories() {
        state.update { it.copy(feedFilterOpen = true) }
        viewModelScope.launch { InterestsLoader(this@ChatViewModel).load() }
    }

    fun retryFeed() = reloadPosts(true)

    fun setFeedCategories(ids: List<String>) = setPostFilters(ids)

    fun saveProfile(name: String, about: String, city: String, interests: List<String>) {
        viewModelScope.launch { saveProfileState(this@ChatViewModel, name, about, city, interests) }
    }

    fun toggleMute() {
        viewModelScope.launch { toggleConversationMute(this@ChatViewModel) }
    }

    fun updateDraft(text: String) = saveDraft(text)

    fun clearMediaSelection() = state.update { it.copy(selectMode = false, selectedMessageIds = emptySet()) }

    fun createGroupChat(title: String, onCreated: (ConversationView?, String?) -> Unit) {
        viewModelScope.launch { CreateChatTask(title, this@ChatViewModel, onCreated)() }
    }

    suspend fun loadMoreFriendsIfNeeded() {
        if (state.value.contacts.isEmpty()) loadContacts()
    }

    fun loadListingChats(more: Boolean, quiet: Boolean) {
        val session = localContent.session() ?: return
        messagesJob = viewModelScope.launch { loadListing(quiet, if (more) state.value.listingNext else null, session, more) }
    }

    fun loadListings() = loadListingChats(more = false, quiet = false)

    fun refreshConversations(force: Boolean, pages: Int) = loadListingChats(more = pages > 1, quiet = force)

    fun openListingChat(conversationId: String, call: Boolean = false) = openListingThread(conversationId, null, call)

    fun openListingChat(key: String, listingId: String) = openListingThread(key, listingId, false)

    private fun openListingThread(key: String, listingId: String?, call: Boolean) {
        val session = localContent.session() ?: return
        chatJob?.cancel()
        state.update { it.copy(listingKey = key, listingThreadKey = key, listingThread = null, listingMessages = emptyList(), listingBefore = null) }
        chatJob = viewModelScope.launch {
            ConversationLoader(false, this@ChatViewModel, listingId, key, null, true, session, key, true)(this)
            if (call) state.value.listingThread?.let { startCall(it.id) }
        }
    }

    fun loadListingHistory(older: Boolean, quiet: Boolean) {
        val session = localContent.session() ?: return
        val current = state.value
        val conversation = current.listingThread ?: return
        chatJob = viewModelScope.launch {
            ConversationLoader(quiet, this@ChatViewModel, null, conversation.id, if (older) current.listingBefore else null, !older, session, current.listingKey ?: conversation.id, !older)(this)
        }
    }

    fun closeListingChat() {
        chatJob?.cancel()
        state.update { it.copy(listingKey = null, listingThreadKey = null, listingThread = null, listingMessages = emptyList()) }
    }

    fun sendListingMessage(id: String, text: String) = sendDraft(id, text)

    fun callListing(id: String) = startCall(id)

    /** Reads the account again; once the e-mail is verified the main screen opens. */
    fun checkAccount() {
        viewModelScope.launch { ProfileRefresher(this@ChatViewModel) }
    }

    // ---- media

    /** A voice message fetched with the web access token, as MediaPlayer.setDataSource takes it. */
    suspend fun loadVoice(context: Context, payload: ru.belvoro.app.data.VoicePayload): String =
        downloadVoice(context, payload, accountRepository.webAccess())

    // ---- page bridge

    /** Shares the post into a channel, or onto the user's own page when [groupId] is null. */
    suspend fun sendToChannel(postId: String, groupId: String?) = sharePostTo(postId, groupId)

    /** Sends the device's position into the conversation the location was asked for. */
    fun sendLocation(conversationId: String, location: android.location.Location?) {
        if (location == null) return showError("Не удалось определить геопозицию")
        viewModelScope.launch { SendLocationAction(this@ChatViewModel, conversationId, location.latitude, location.longitude)() }
    }

    /** The open conversation is read: its unread count in the list goes to zero. */
    fun sendReadReceipt() {
        val id = state.value.conversation?.id ?: return
        state.update { it.copy(conversations = it.conversations.map { c -> if (c.id == id) c.copy(unreadCount = 0) else c }) }
    }

    /** The listing chats again, quietly, after a message went out in one of them. */
    fun refreshListing() = loadListingChats(more = false, quiet = true)
}
