/*
 * Keeps the chat screen's state in one MutableStateFlow, exposed read-only as uiState, and changes
 * it only through copy-based updates. The init block starts the session, socket and call observers
 * in viewModelScope. openChat clears the message view and hands off to startChatLoad.
 * startChatLoad fetches a page from LocalContent and merges it only if the session and listingKey
 * still match.
 */
package app.chat

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.call2.CallManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.belvoro.app.data.AccountRepository
import ru.belvoro.app.data.LocalContent
import ru.belvoro.app.data.MessengerRepository
import ru.belvoro.app.data.MessengerSocket
import ru.belvoro.app.data.SocialRepository
import ru.belvoro.app.data.TokenStore

class ChatViewModel(
    val account: AccountRepository,
    val social: SocialRepository,
    val messenger: MessengerRepository,
    val socket: MessengerSocket,
    val tokens: TokenStore,
    val content: LocalContent,
    val calls: CallManager,
    val context: Context,
) : ViewModel() {
    var pollJob: Job? = null
    var sendJob: Job? = null
    var callJob: Job? = null
    var feedJob: Job? = null
    var historyJob: Job? = null
    var syncJob: Job? = null
    var searchJob: Job? = null
    var typingJob: Job? = null
    var selection: z3.n_2? = null
    var refreshJob: Job? = null
    // The running message load; cancelled when another chat is opened.
    var chatJob: Job? = null
    var anchor: z3.u_2? = null
    /**
     * Every write goes through update with copy, which retries on conflict, so coroutines changing
     * different fields don't lose each other's changes.
     */
    val state = MutableStateFlow(ChatState())
    val uiState: StateFlow<ChatState> = state.asStateFlow()
    val drafts = HashMap<String, String>()
    val scrollAnchors = HashMap<String, Any>()
    val pendingQueue = ArrayDeque<Any>()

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
        return content.session() == session && value.tab == kind && (if (inThread) {
            value.threadKey == id
        } else {
            value.activeChat == id && value.friendPage == "chat"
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
        val session = content.session() ?: return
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
                val page = content.listMessages(key, activeChat, threadKey, session, before)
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
                pendingMessages = current.pendingMessages.map { message ->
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
        content.session() == session && state.value.listingKey == key

    suspend fun loadUser(userId: String) {
        try {
            state.update { it.copy(viewedUser = social.user(userId)) }
        } catch (e: Exception) {
            // A failed lookup sets the error but leaves viewedUser and loading as they were.
            state.update { it.copy(error = errorMessage(e)) }
        }
    }
}
