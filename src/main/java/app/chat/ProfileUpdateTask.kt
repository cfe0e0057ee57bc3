/*
 * Saves the profile fields along with the current theme name lowercased, then replaces the
 * interests. Failures propagate to the caller, and a failed profile update skips setting the
 * interests.
 */
package app.chat

import java.util.Locale

import ru.belvoro.app.data.InterestDto

internal class ProfileUpdateTask(
    private val repository: ChatViewModel,
    private val displayName: String,
    private val about: String,
    private val city: String,
    private val interests: List<InterestDto>,
) {
    suspend operator fun invoke() {
        val theme = repository.state.value.theme.name.lowercase(Locale.ROOT)
        repository.accountRepository.updateProfile(displayName, about, city, theme)
        repository.accountRepository.setInterests(interests.map { it.id })
    }
}
