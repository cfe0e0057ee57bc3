package app.chat

import ru.belvoro.app.data.ConversationView

/**
 * Sends the edit to the repository, then hands the returned message to addMessage, where it takes
 * the place of the one with its id; any failure is shown through showError.
 */
internal suspend fun ChatViewModel.editMessage(conversation: ConversationView, messageId: String, body: String) {
    try {
        val updated = messengerRepository.editMessage(
            conversationId = conversation.id,
            messageId = messageId,
            body = body
        )
        addMessage(updated)
    } catch (error: Exception) {
        showError(error.userMessage())
    }
}

/** The text an error is shown with: the API error code, else its message, else a fixed fallback. */
fun Throwable.userMessage() = ChatViewModel.errorMessage(this)

fun Throwable.errorMessage() = ChatViewModel.errorMessage(this)
