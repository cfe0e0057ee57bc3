/*
 * Suspend function value that ignores its scope and calls refreshProfile on the repository.
 */
package app.chat

import kotlinx.coroutines.CoroutineScope

class ProfileRefreshAction(val repository: ProfileRepository) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.refreshProfile()
    }
}
