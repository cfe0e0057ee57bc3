/*
 * Opens a conversation by loading its messages for the state's current tab.
 */
package app.chat

internal suspend fun ChatViewModel.openConversation(state: ChatUiState, conversationId: String) {
    loadMessages(state.tab, conversationId)
}
