package app.chat

import kotlinx.serialization.Serializable
import ru.belvoro.app.data.ChatGroupMember
import ru.belvoro.app.data.ConversationView
import ru.belvoro.app.data.MessageView

/**
 * «Последний кэш» чата: разговор + последние сообщения + знакомые участники.
 */
@Serializable
data class CachedChat(
    val conversation: ConversationView,
    val messages: List<MessageView>,
    val members: List<ChatGroupMember> = emptyList(),
)
