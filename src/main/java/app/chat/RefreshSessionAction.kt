/*
 * Refreshes the view model's session when invoked and keeps no state of its own.
 */
package app.chat

class RefreshSessionAction(private val viewModel: ChatViewModel) {
    suspend operator fun invoke() {
        viewModel.refreshSession()
    }
}
