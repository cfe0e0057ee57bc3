/*
 * Keeps the state of posts, feed, people and groups in one MutableStateFlow and routes every
 * action through SocialRepository. Deleting a post removes it from the server, then from both post
 * lists in state, then from the LocalContent cache entries that could still hold it, and only then
 * reloads. The loaders read a snapshot of state for the user id, settings and coordinates, and
 * return results to the caller without storing them.
 */
package app.chat

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.call2.CallManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.belvoro.app.data.AccountRepository
import ru.belvoro.app.data.LocalContent
import ru.belvoro.app.data.MessengerSocket
import ru.belvoro.app.data.SocialRepository
import ru.belvoro.app.data.TokenStore

@HiltViewModel
class ChatViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    private val socialRepository: SocialRepository,
    private val messengerSocket: MessengerSocket,
    private val tokenStore: TokenStore,
    private val localContent: LocalContent,
    private val dispatcher: CallManager,
    @param:ApplicationContext private val context: Context,
) : ViewModel() {
    /**
     * Reads take a snapshot through state.value, while writes go through update, so each change
     * copies the latest state rather than a stale one.
     */
    private val state = MutableStateFlow(ChatState())
    private val pendingItems: A3.k_2 = A3.k_2()
    private var pollJob: Job? = null
    private var pollJob2: Job? = null
    private var sendJob: Job? = null
    private var feedJob: Job? = null
    private var callJob: Job? = null
    private var messagesJob: Job? = null
    private var pendingPair: Pair<*, *>? = null
    private var pendingResult: z3.u_2? = null

    private suspend fun deletePost(postId: String, channelId: String?) {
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
            feedIds = listOf(current.feedInterestId)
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

    fun loadFeed() {
        viewModelScope.launch {
            refresh(force = false)
        }
    }

    suspend fun loadContentInterests() =
        buildInterestOptions(socialRepository.contentInterests(), emptyList())

    fun showMessage(message: String) {
        state.update { it.copy(error = message) }
    }

    suspend fun loadFriendsAndBlocked() =
        Pair(socialRepository.friends(), socialRepository.blocked())

    suspend fun loadPeople(lat: Double?, lng: Double?, radiusKm: Int?): Pair<Int, List<*>> {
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

    suspend fun loadMyGroups(): Pair<*, *> {
        // Throws IllegalArgumentException before any request if no user id is known.
        val ownId = requireNotNull(state.value.ownUserId)
        val userGroups = socialRepository.userGroups(ownId)
        val groups = socialRepository.groups(null, null, null)
        // The unfiltered group list is narrowed here to the groups the user has joined.
        return Pair(userGroups, groups.filter { it.joined })
    }

    suspend fun loadOwnPosts(cursor: String?) =
        socialRepository.userPosts(requireNotNull(state.value.ownUserId), cursor)
}
