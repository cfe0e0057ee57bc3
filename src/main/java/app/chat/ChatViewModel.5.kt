/*
 * Loads the signed-in user's profile, friends, messages, chat history and picker items, and writes
 * the results into the shared ChatState flow. Each public loader checks its own Job field and
 * starts a coroutine in viewModelScope only when the previous one is no longer active.
 * refreshSession compares the session before and after its requests so that a replaced session
 * cannot write stale data. After a phone confirmation, onAccountAction starts the socket and then
 * triggers the other loaders.
 */
package app.chat

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.call2.CallManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import ru.belvoro.app.data.AccountRepository
import ru.belvoro.app.data.ApiException
import ru.belvoro.app.data.ConversationView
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
  private val state: MutableStateFlow<ChatState>,
) : ViewModel() {
  /**
   * Each Job guards one kind of load, and a new call returns early while its job is still active.
   */
  private var historyJob: Job? = null
  private var friendsJob: Job? = null
  private var pollJob2: Job? = null
  private var messagesJob: Job? = null
  private var callJob: Job? = null
  private val cache = HashMap<String, ConversationView>()

  /**
   * Returns id-to-label pairs. A blank or null friend name becomes a fallback label, and
   * "channels" keeps only groups the user joined or owns. Any other target gives an empty list.
   */
  suspend fun loadItemsFor(target: String): List<Pair<String, String>> = when (target) {
    "friends" -> socialRepository.friends().map { it.id to (it.displayName ?: "").ifBlank { "Без имени" } }

    "groups" -> messengerRepository.chatGroups(null, 1)
      .map { it.id to (it.title ?: "Группа") }
    "channels" -> socialRepository.groups(null, null, null).filter { it.joined || it.isOwner }.map { it.id to it.name }

    else -> emptyList()
  }

  fun loadMe() {
    val current = historyJob
    if (current?.isActive == true) {
      return
    }
    historyJob = viewModelScope.launch {
      refreshSession()
    }
  }

  /**
   * Sync starts only if no sync job is running. loadMe is always called and applies its own guard.
   */
  fun loadSocialData() {
    val currentPoll2 = pollJob2
    if (currentPoll2?.isActive != true) {
      pollJob2 = viewModelScope.launch { startSync() }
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
    val sessionId = snapshot.activeChatKey ?: return
    startChatLoad(sessionId, conversationId = chat.id, loadMore = loadMore, scroll = shouldScroll)
  }

  suspend fun onAccountAction(
    action: String,
    phone: String?,
    code: String?,
  ) {
    accountRepository.accountAction(action, phone, code)
    // Only "confirmPhone" goes on to refresh the profile. Other actions just call the repository.
    if (action != "confirmPhone") {
      return
    }
    val me = accountRepository.me()
    state.update {
      it.copy(me = me)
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

  suspend fun refreshSession() {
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
          me = me,
          balanceKopecks = me.balanceKopecks,
          theme = theme,
          socialMe = current,
          socialSettings = current.settings,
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
        it.copy(me = null, balanceKopecks = null, error = errorMessage(e), socialMe = null)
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
   * Pops the last entry of bytes into title. For example, ["a","b"] gives title "b" and bytes
   * ["a"]. An empty list gives "list" and stays empty.
   */
  fun resetTabs() {
    val subtitle = state.value.bytes
    val message = subtitle.lastOrNull() ?: "list"
    state.update {
      it.copy(title = message, bytes = subtitle.dropLast(1))
    }
  }
}
