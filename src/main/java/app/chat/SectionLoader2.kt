/*
 * Triggers the loader for a named section, then writes value to resultState once that load has
 * been started or awaited.
 */
package app.chat

import androidx.compose.runtime.MutableState

suspend fun SectionLoader2(
  viewModel: AuthRepository,
  section: String,
  value: Int,
  resultState: MutableState<Int?>,
) {
  // Unmatched section names load nothing but still set the result.
  when (section) {
    "groups" -> { viewModel.loadMe(); viewModel.profileJob?.join() }
    "friends" -> viewModel.loadContacts()
    "profile" -> viewModel.refreshSession()
    "feed" -> { viewModel.reloadPosts(true); viewModel.feedJob?.join() }
    "listings" -> { viewModel.loadListings(); viewModel.messagesJob?.join() }
    "channels" -> { viewModel.loadFriends(); viewModel.friendsJob?.join() }
  }
  resultState.value = value
}
