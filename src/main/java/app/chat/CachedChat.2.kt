package app.chat

import kotlinx.serialization.Serializable
import ru.belvoro.app.data.ConversationView
import ru.belvoro.app.data.Member
import ru.belvoro.app.data.Message

/**
 * «Последний кэш» чата: разговор + последние сообщения + знакомые участники.
 */
@Serializable
internal data class CachedChat(
    val conversation: ConversationView,
    val messages: List<Message>,
    val members: List<Member> = emptyList(),
)
