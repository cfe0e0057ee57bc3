/*
 * Runs an action with the loading flag set, then marks the state completed and reinitialises the
 * user. Any failure other than cancellation clears loading and stores an error message instead.
 */
package app.chat

import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal suspend fun runAuthRequest(viewModel: ChatViewModel, action: suspend () -> Unit, onDone: (() -> Unit)?) {
  viewModel.state.update { it.copy(loading = true, authError = null) }
  try {
    action()
    onDone?.let {
      it()
      // The pause happens only when a callback is given.
      delay(350L)
    }
    viewModel.state.update { it.copy(authed = true, loading = false) }
    viewModel.initUser()
  } catch (error: CancellationException) {
    throw error
  }
  catch (error: Exception) {
    viewModel.state.update { it.copy(loading = false, authError = ChatViewModel.errorMessage(error)) }
  }
}
