/*
 * Builds contact rows for a set of friend ids from what the other lists know of each person:
 * relations give names and pending requests, people nearby give names, covers and last-seen times,
 * and a direct conversation with the person gives its id, last message and unread count.
 */
package app.contacts

import app.chat.ContactRow
import ru.belvoro.app.data.ConversationView
import ru.belvoro.app.data.PersonDto
import ru.belvoro.app.data.RelationDto

fun List<String>.mapHints(
    relations: List<RelationDto>,
    people: List<PersonDto>,
    conversations: List<ConversationView>,
): List<ContactRow> {
    val friends = toSet()
    val ids = (this + relations.map { it.userId } + people.map { it.id }).distinct()
    return ids.map { id ->
        val relation = relations.firstOrNull { it.userId == id }
        val person = people.firstOrNull { it.id == id }
        val conversation = conversations.firstOrNull { it.kind == "direct" && it.peerId == id }
        ContactRow(
            userId = id,
            name = relation?.displayName ?: person?.displayName ?: conversation?.peer?.displayName ?: "Без имени",
            avatar = relation?.avatarUrl ?: person?.avatarUrl ?: conversation?.peer?.avatarUrl,
            subtitle = conversation?.lastMessage?.body.orEmpty(),
            time = conversation?.lastMessage?.createdAt.orEmpty(),
            unread = conversation?.unreadCount ?: 0,
            conversationId = conversation?.id,
            canChat = id in friends,
            pendingOut = relation?.status == "pending" && relation.direction == "out",
            pendingIn = relation?.status == "pending" && relation.direction == "in",
            cover = person?.coverUrl,
            lastSeenAt = person?.lastSeenAt,
        )
    }
}
