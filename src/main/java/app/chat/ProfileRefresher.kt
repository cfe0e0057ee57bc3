/*
 * Fetches the account, stores it in state, and then resets or initializes the user based on the
 * response.
 */
package app.chat

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update
import ru.belvoro.app.data.ApiException

suspend fun ProfileRefresher(viewModel: AuthRepository) {
  val state = viewModel.state
  try {
    val response = viewModel.accountRepository.me()
    val current = state.value.accountStatus
    // The response is dropped if the session stopped being authed while the request ran.
    if (!state.value.authed) return
    if (response.id.isNullOrBlank()) { viewModel.reset(); return }
    state.update { it.copy(accountStatus = response) }
    // initUser runs only when the stored email goes from unverified to verified.
    if (!current?.emailVerifiedAt.isNullOrBlank()) return
    if (!response.emailVerifiedAt.isNullOrBlank()) viewModel.initUser()
  } catch (exception: CancellationException) {
    throw exception
  } catch (exception: Exception) {
    // Only a 401 resets the session, and every other failure is ignored.
    if (exception is ApiException && exception.status == 401) viewModel.reset()
    return
  }
}
