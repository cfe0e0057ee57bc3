/*
 * Runs a profile update through the repository's error-state wrapper, refreshes the session, then
 * rebuilds settings state from the current entries. With no entries, settingsPage is cleared.
 * Otherwise settingsStack and settingsPage are both derived from the entries.
 * The entries are the settings pages under the open one (settingsStack): the save goes back one
 * page, to the last entry, or closes the settings page when none is left. It is the body of
 * ChatViewModel.saveProfile (saveProfileState).
 */
package app.chat

import kotlinx.coroutines.flow.update
import ru.belvoro.app.data.UpdateProfileBody
import ru.belvoro.app.data.UpdateSocialBody

private class ProfileStateUpdater(
    private val repository: AuthRepository,
    private val name: String,
    private val about: String,
    private val city: String,
    private val interests: List<String>,
) {
    suspend fun run() {
        repository.runWithErrorState(ProfileUpdateAction(repository, name, about, city, interests))
        repository.refreshSession()
        val entries = repository.state.value.settingsStack
        if (entries.isEmpty()) {
            repository.state.update {
                it.copy(settingsPage = null)
            }
        } else {
            repository.state.update {
                it.copy(
                    settingsStack = entries.dropLast(1),
                    settingsPage = entries.last(),
                )
            }
        }
    }
}

/** The profile page's save: name, about and city trimmed, the interests as given. */
fun ProfileUpdateAction(repository: AuthRepository, name: String, about: String, city: String, interests: List<String>): suspend () -> Unit = {
    repository.updateProfile(
        UpdateProfileBody(displayName = name.trim(), about = about.trim(), addressCity = city.trim()),
        UpdateSocialBody(bio = about.trim(), addressCity = city.trim(), interests = interests),
    )
}

/** Saves the profile page's fields, refreshes the session and goes back one settings page. */
internal suspend fun saveProfileState(repository: AuthRepository, name: String, about: String, city: String, interests: List<String>) =
    ProfileStateUpdater(repository, name, about, city, interests).run()
