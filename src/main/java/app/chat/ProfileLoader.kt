/*
 * Refreshes the session through the repository and does nothing else.
 */
package app.chat

suspend fun ProfileLoader(viewModel: AuthRepository) {
  viewModel.refreshSession()
}
