/*
 * Fetches content interests from the social repository and stores them in the view model state,
 * resolved through InterestCatalog.
 */
package app.chat

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

internal class InterestsLoader(
    private val viewModel: ShellViewModel,
) {
    suspend fun load() {
        try {
            val interests = viewModel.socialRepository.contentInterests()
            viewModel.state.update {
                it.copy(feedInterests = InterestCatalog.resolveInterests(interests, emptyList()))
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the caller's coroutine still stops; any other failure
            // leaves the state unchanged.
            throw e
        } catch (e: Exception) {
            // Ошибка загрузки — просто остаёмся без интересов.
        }
    }
}

/** The interests as the app shows them, icons filled in. */
internal object InterestCatalog {
    fun resolveInterests(dtos: List<ru.belvoro.app.data.InterestDto>, ids: List<String>) = app.chat.resolveInterests(dtos, ids)
}
