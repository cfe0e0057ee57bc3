/*
 * Runs a profile update through the repository's error-state wrapper, refreshes the session, then
 * rebuilds settings state from the current entries. With no entries, settingsStack is cleared.
 * Otherwise settingsStack and mediaVideo are both derived from the entries.
 */
package app.chat

import kotlinx.coroutines.flow.update

private class ProfileStateUpdater(
    private val repository: AuthRepository,
    private val action: String,
    private val payload: String,
    private val label: String,
    private val values: List<String>,
) {
    suspend fun run() {
        repository.runWithErrorState(ProfileUpdateAction(repository, action, payload, label, values))
        repository.refreshSession()
        val entries = repository.state.value.entries
        if (entries.isEmpty()) {
            repository.state.update {
                it.copy(settingsStack = null)
            }
        } else {
            repository.state.update {
                it.copy(
                    settingsStack = A3.n_2.t0(entries),
                    mediaVideo = A3.n_2.k0(entries),
                )
            }
        }
    }
}
