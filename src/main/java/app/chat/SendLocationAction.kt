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
class SendLocationAction(private val viewModel: ChatViewModel, private val id: String,
                         private val latitude: Double,
                         private val longitude: Double) {
    suspend operator fun invoke() {
        val sessionChecker = viewModel.localContent
        val session = sessionChecker.session() ?: return
        if (viewModel.state.value.conversation?.id != id) return
        try {
            val message = viewModel.messengerRepository.send(
                id,
                newId(),
                "Геопозиция: $latitude, $longitude",
            )
            // Success and failure are both applied only if the session captured before sending is
            // unchanged, so a reply from an older session is dropped.
            if (sessionChecker.session() == session) viewModel.addMessage(message)
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (exception: Exception) {
            if (sessionChecker.session() == session) viewModel.showError(ChatViewModel.errorMessage(exception))
        }
    }
}
