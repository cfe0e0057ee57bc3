/*
 * Triggers the loader for a named section, then writes request to resultState once that load has
 * been started or awaited.
 */
package app.chat

import androidx.compose.runtime.MutableState

suspend fun refreshSection(
  viewModel: AuthRepository,
  section: String,
  request: Int,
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
  resultState.value = request
}
