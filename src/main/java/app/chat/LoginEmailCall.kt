/*
 * Handles account sign-in and sign-out for ChatViewModel. Logout cancels the background jobs,
 * stops the socket and resets the callManager before clearing the account, drafts and state,
 * keeping only the theme.
 */
package app.chat

suspend fun ChatViewModel.loginEmail(email: String, password: String) {
    accountRepository.loginEmail(email, password)
}

suspend fun ChatViewModel.logout() {
    chatJob?.cancel()
    pollJob?.cancel()
    messagesJob?.cancel()
    callJob?.cancel()
    refreshJob?.cancel()
    profileJob?.cancel()
    friendsJob?.cancel()
    feedJob?.cancel()
    loadJob?.cancel()
    socketJob?.cancel()
    messengerSocket.stop(); callManager.reset()
    accountRepository.logout()
    drafts.clear()
    state.value = ChatState(theme = state.value.theme)
}
