/*
 * Sends the coordinates as a text message to conversation id, but only if a session exists and
 * that conversation is still the open one.
 */
package app.chat

import java.util.concurrent.CancellationException

import ru.belvoro.app.data.newId

/**
 * Отправляет геолокацию как сообщение с координатами.
 */
class SendLocationAction(private val viewModel: ChatViewModel, private val conversationId: String,
                         private val latitude: Double,
                         private val longitude: Double) {
    suspend operator fun invoke() {
        val localContent = viewModel.localContent
        val session = localContent.session() ?: return
        if (viewModel.state.value.conversation?.id != conversationId) return
        try {
            val message = viewModel.messengerRepository.send(
                conversationId,
                newId(),
                "Геопозиция: $latitude, $longitude",
            )
            // Success and failure are both applied only if the session captured before sending is
            // unchanged, so a reply from an older session is dropped.
            if (localContent.session() == session) viewModel.addMessage(message)
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (exception: Exception) {
            if (localContent.session() == session) viewModel.showError(ChatViewModel.errorMessage(exception))
        }
    }
}
