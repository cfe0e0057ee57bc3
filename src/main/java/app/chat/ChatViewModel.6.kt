/*
 * Builds the signed-in user's contact lists in two passes, publishing each through the state flow.
 * The first pass merges friends, relations, people and, once a phone is verified, conversations.
 * The second adds presence and persists the result. Before each write, the code checks that the
 * session captured at the start is still current, so a sign-out during the network calls drops the
 * result. Rows are split by canChat and pendingIn into available, nearby and pending lists.
 */
package app.chat

import android.content.Context
import androidx.lifecycle.ViewModel
import app.call2.CallManager
import app.contacts.mapHints
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.builtins.ListSerializer
import ru.belvoro.app.data.AccountRepository
import ru.belvoro.app.data.ApiException
import ru.belvoro.app.data.LocalContent
import ru.belvoro.app.data.MessengerRepository
import ru.belvoro.app.data.MessengerSocket
import ru.belvoro.app.data.SocialRepository
import ru.belvoro.app.data.TokenStore

class ChatViewModel(
    private val accountRepository: AccountRepository,
    private val socialRepository: SocialRepository,
    private val messengerRepository: MessengerRepository,
    private val messengerSocket: MessengerSocket,
    private val tokenStore: TokenStore,
    private val localContent : LocalContent,
    private val callManager: CallManager,
    private val context: Context
) : ViewModel() {

    var contactsJob: Y3.u0_2? = null
    var pollJob: Y3.u0_2? = null
    var typingJob: Y3.u0_2? = null
    var socketJob: Y3.u0_2? = null
    var lastResult: z3.u_2? = null

    /**
     * Only this class mutates the flow, always through update; callers observe the read-only state
     * view.
     */
    private val _state = MutableStateFlow(ChatState())
    val state: StateFlow<ChatState> = _state

    private val cache : HashMap<Any, Any> = hashMapOf()

    val queue = A3.k_2()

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
            val me = _state.value.me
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
                    availableContacts = gathered.filter { row -> row.canChat },
                    nearbyContacts = gathered.filter { row -> !row.canChat && !row.pendingIn },
                    pendingContacts = gathered.filter { row -> row.pendingIn },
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
                    availableContacts = refreshed.filter { row -> row.canChat },
                    nearbyContacts = refreshed.filter { row -> !row.canChat && !row.pendingIn },
                    pendingContacts = refreshed.filter { row -> row.pendingIn },
                    contactPresence = presenceByUser,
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
}
