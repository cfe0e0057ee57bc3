/*
 * Wraps one write of a CachedChat under a key in the repository's local content session, run as a
 * suspend call.
 */
package app.chat

import ru.belvoro.app.data.LocalContent

class SessionWriteBlock(
    private val viewModel: AuthRepository,
    private val session: LocalContent.Session,
    private val key: String,
    private val value: CachedChat,
) {
    suspend operator fun invoke() {
        viewModel.localContent.write(session, key, CachedChat.serializer(), value)
    }
}
