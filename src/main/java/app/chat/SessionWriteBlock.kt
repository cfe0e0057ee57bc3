/*
 * Wraps one write of a ChatPage under a key in the repository's local content session, run as a
 * suspend call.
 */
package app.chat

import ru.belvoro.app.data.LocalContent

class SessionWriteBlock(
    private val viewModel: AuthRepository,
    private val session: LocalContent.Session,
    private val key: String,
    private val value: ChatPage,
) {
    suspend operator fun invoke() {
        viewModel.localContent.write(session, key, ChatPage.serializer(), value)
    }
}
