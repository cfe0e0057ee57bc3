/*
 * Stores the theme through the account repository as its enum name in lowercase.
 */
package app.chat

class UpdateThemeAction(
    private val viewModel: ChatViewModel,
    private val theme: ThemeMode,
) {
    suspend operator fun invoke() {
        viewModel.accountRepository.updateTheme(theme.name.lowercase())
    }
}
