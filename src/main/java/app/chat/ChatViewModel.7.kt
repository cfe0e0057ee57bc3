/*
 * Keeps the chat screen's state in a StateFlow and turns UI actions into state changes plus calls
 * to the repositories, the messenger socket and the call manager. Public methods read
 * `_state.value`, change it with `update`, and launch suspending network work in `viewModelScope`
 * so callers return at once. Unsent text and client message ids are kept in maps keyed per
 * conversation, so a retried send reuses its id instead of creating a duplicate. `initUser` sets
 * the messenger context and the own user id that `startCall` later checks the listing against.
 */
package app.chat

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.call2.CallManager
import java.time.Instant
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import listings.matches
import messenger.MessengerModule
import ru.belvoro.app.data.AccountRepository
import ru.belvoro.app.data.LocalContent
import ru.belvoro.app.data.MessengerSocket
import ru.belvoro.app.data.PendingMessage
import ru.belvoro.app.data.SocialRepository
import ru.belvoro.app.data.TokenStore
import ru.belvoro.app.data.UpdateProfileBody
import ru.belvoro.app.data.UpdateSocialBody
import ru.belvoro.app.data.newId

// Members used here but declared elsewhere in this class:
//   fun updatePost(postId: String, transform: ...)
//   fun loadJoinedGroups()
//   fun resetTabs()
//   suspend fun refreshSession()
//   fun reloadPosts(force: Boolean)
//   fun collectConversationIds(): Set<String>
class ChatViewModel(
    private val accountRepository: AccountRepository,
    private val socialRepository: SocialRepository,
    private val messengerSocket: MessengerSocket,
    private val tokenStore: TokenStore,
    private val localContent: LocalContent,
    private val callManager: CallManager,
    private val appContext: Context,
) : ViewModel() {
    private var resetJob: Job? = null
    private var historyJob: Job? = null
    private var gifSearchJob: Job? = null
    private var loadJob: Job? = null
    private var refreshJob: Job? = null
    private var friendsJob: Job? = null

    // Last draft sent: conversation id, text and the client message id reused on retry.
    private var draft: Triple<String, String, String>? = null
    /**
     * Single source of truth for the UI; `state` exposes it read-only.
     */
    private val _state = MutableStateFlow(ChatState())
    val state = _state.asStateFlow()

    // Unsent draft text per conversation key.
    private val drafts = HashMap<String, String>()

    // Client message id per conversation, reused when a send is retried.
    private val clientIds = HashMap<String, String>()
    private val queue = ArrayDeque<Any>()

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
    suspend fun sharePostTo(postId: String, targetUserId: String) {
        socialRepository.sharePost(postId, targetUserId)
        updatePost(postId) { it.copy(shares = it.shares + 1) }
    }

    fun startCall(id: String) {
        // Ignores calls for a conversation that is no longer the open one.
        val current = _state.value.conversation?.takeIf { it.id == id } ?: return
        val listing = current.listing ?: return
        // Sets the error text and starts no call when `matches` fails for the own user id.
        if (!listing.matches(_state.value.ownUserId)) {
            _state.update { it.copy(conversationErrorText = "Сейчас звонок по объявлению недоступен") }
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
        MessengerModule.context = appContext
        _state.update { it.copy(ownUserId = tokenStore.userId()) }
        callManager.peerId = tokenStore.userId()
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
        saveScrollPosition()
        resetJob?.cancel()
        _state.update { it.copy(groups = emptyList(), searchResults = emptyList()) }
        loadJoinedGroups()
    }

    // Stores the current draft text under the open conversation's key.
    fun saveScrollPosition() {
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

    fun sendAttachments(
        callId: String,
        mediaType: String,
        text: String,
        assets: List<OutgoingAsset>,
    ) {
        viewModelScope.launch { sendAttachmentMessage(callId, mediaType, text, assets) }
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
        saveScrollPosition()
        _state.update {
            // Choosing the same tab keeps the state unchanged, but the tab's loads below still
            // run. History keeps the last 32 tabs: with 32 entries, adding the current tab drops
            // the oldest.
            if (it.tab == tab) it else it.copy(
                tab = tab,
                tabHistory = (it.tabHistory + it.tab).takeLast(32),
                mobileMode = "list",
                selectedIds = emptyList(),
                searchResults = emptyList(),
            )
        }
        if (tab == ChatKind.Feed) {
            resetTabs()
            if (_state.value.feedPosts.isEmpty()) reloadPosts(force = true)
        }
        if (tab == ChatKind.Groups) loadJoinedGroups()
        if (tab == ChatKind.Profile) viewModelScope.launch { loadProfile() }
    }

    fun openThread(listingId: String, callback: ConversationCallback) {
        viewModelScope.launch { openThreadFromListing(listingId, callback) }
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
        // The id is reused on every send in this conversation until it is removed from
        // `clientIds`.
        val clientMessageId = clientIds.getOrPut(current.id) { newId() }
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
        // Repeat taps are ignored while `sendingDraft` is true.
        if (current.conversation?.id != callId || current.sendingDraft || text.isEmpty() || text.codePointCount(0, text.length) > 4000) return
        val session = localContent.session() ?: return
        // Re-sending the same text to the same conversation reuses the earlier client id; changed
        // text gets a fresh one.
        val clientMessageId = draft?.takeIf { it.first == callId && it.second == text }?.third ?: newId()
        draft = Triple(callId, text, clientMessageId)
        // The flag is set before launch, so a second call made before the send finishes is
        // rejected.
        _state.update { it.copy(conversationErrorText = null, sendingDraft = true) }
        viewModelScope.launch { sendDraftMessage(callId, clientMessageId, text, session) }
    }

}
