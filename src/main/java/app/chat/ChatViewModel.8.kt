/*
 * Holds the chat screen's state in one MutableStateFlow and changes it through repository calls.
 * It sends direct messages, keeps drafts per conversation, loads the post feed with interest
 * filters, switches the theme, creates groups and gathers conversation ids. Feed loads run as one
 * cancellable job in viewModelScope, so setting new filters cancels the old load before a forced
 * one starts. Every state change goes through update with copy, so readers see whole snapshots.
 */
package app.chat

import A3.k_2
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.call2.CallManager
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.json.JSONObject
import ru.belvoro.app.data.AccountRepository
import ru.belvoro.app.data.GroupCard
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
    private val localContent: LocalContent,
    private val dispatcher: CallManager,
    private val context: Context,
) : ViewModel() {
    val state = MutableStateFlow(ChatUiState())

    private var sendJob: Job? = null
    private var chatJob: Job? = null
    /**
     * Keyed by conversationKey(). Only saveDraft writes to it here.
     */
    private val drafts = HashMap<String, String>()
    private var feedJob: Job? = null
    private var friendsJob: Job? = null
    private var pollJob2: Job? = null
    private var pollJob: Job? = null
    private val readDispatcher = k_2()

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
        val contentTypeorum = state.value.feedView
        // The job is cancelled before this check, so in the Channels view a running load stops and
        // no new one starts.
        if (contentTypeorum == ContentType.Channels) return
        val source = state.value
        // Without explicit filters, fall back to the single selected interest, if any.
        val tags = source.interfaceFeedInterests.ifEmpty { listOfNotNull(source.feedInterestId) }
        feedJob =
            viewModelScope.launch {
                FeedLoader.load(this@ChatViewModel, contentTypeorum, tags, force)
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
        viewModelScope.launch { UpdateThemeAction(this@ChatViewModel, next) }
    }

    suspend fun createGroup(payload: JSONObject): JSONObject {
        // requireNotNull throws IllegalArgumentException when there is no session. The session is
        // kept to compare with after the network call.
        val session = requireNotNull(localContent.session())
        val settings = state.value.me
        val fromSettings = settings?.settings?.searchLat to settings?.settings?.searchLng
        val fromHome = settings?.homeLat to settings?.homeLng
        // First complete coordinate pair wins; otherwise a fixed default location is used.
        val ll = listOf(fromSettings, fromHome).firstOrNull { it.first != null && it.second != null } ?: (55.75532 to 37.61785)
        // For example, if searchLat is set but searchLng is null, fromSettings is incomplete and
        // the home pair is used when both of its values exist. put also changes the caller's
        // payload object.
        payload.put("lat", ll.first).put("lng", ll.second)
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
}
