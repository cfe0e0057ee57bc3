/*
 * Loads the messages of one named group chat through the shared view model.
 */
package app.chat

internal class SectionLoader(
    private val viewModel: ShellViewModel,
    private val groupId: String,
) {
    suspend fun load() {
        viewModel.loadMessages(ChatKind.Groups, groupId)
    }
}
