package app.chat

import kotlinx.serialization.Serializable
import ru.belvoro.app.data.ChatGroupMember
import ru.belvoro.app.data.ConversationView
import ru.belvoro.app.data.MessageView

/** Один канал чата целиком — метаданные, история сообщений и участники (для группы). */
/**
 * «Последний кэш» чата: разговор + последние сообщения + знакомые участники.
 */
@Serializable
data class CachedChat(
    val conversation: ConversationView,
    val messages: List<MessageView>,
    val members: List<ChatGroupMember> = emptyList(),
)

/** A chat's cached page: its conversation, recent messages and members. */
typealias ChatSnapshot = CachedChat
typealias ChatPage = CachedChat
typealias CachedConversation = CachedChat
