/*
 * Keeps the chat screen state in one StateFlow and fills it first from locally cached contacts,
 * channels and groups of the current session. Friend, block and group actions call
 * SocialRepository first and then reload contacts or friends, so the state follows the server.
 * Post details go through a short-lived local cache keyed per session scope and post id.
 */
package app.chat

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.call2.CallManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonObject
import ru.belvoro.app.data.AccountRepository
import ru.belvoro.app.data.ApiException
import ru.belvoro.app.data.ConversationView
import ru.belvoro.app.data.GroupCard
import ru.belvoro.app.data.LocalContent
import ru.belvoro.app.data.MessengerSocket
import ru.belvoro.app.data.SocialPost
import ru.belvoro.app.data.SocialRepository
import ru.belvoro.app.data.TokenStore

class ChatViewModel(
  private val accountRepository: AccountRepository,
  private val socialRepository: SocialRepository,
  private val messengerSocket: MessengerSocket,
  private val tokenStore: TokenStore,
  private val dispatcher: CallManager,
  private val localContent: LocalContent,
  private val context: Context,
) : ViewModel() {
  /**
   * Only this class writes the mutable flow; observers get it read-only through state.
   */
  private val _state = MutableStateFlow(UiState())
  val state: StateFlow<UiState> = _state

  private val cache = HashMap<String, Any>()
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
  private suspend fun restoreFromCache() {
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
        channelCards = channels ?: it.channelCards,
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
  private suspend fun runWithErrorState(action: suspend () -> Unit) {
    try {
      action()
    } catch (error: Exception) {
      _state.update { it.copy(notice = errorMessage(error)) }
    }
  }

  /**
   * Channels have no separate conversation id, so the group id fills both fields.
   */
  private fun toGroupItem(group: GroupCard): GroupItem = GroupItem(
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
  private fun errorMessage(error: Exception): String = (error as? ApiException)?.code ?: error.message ?: "Ошибка"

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
    val isBoard = post.visibility == "public" && post.group == null && post.moderationStatus == "published"
    // The single post is stored as a one-item CachedFeed with the current time, which the
    // freshness check above reads.
    if (isBoard) {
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
  suspend fun resolveLocation(address: String?, lat: Double?, lng: Double?): Any? =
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
}
