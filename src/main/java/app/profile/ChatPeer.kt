/*
 * The peer shown in a direct chat: the user's public card, with the contact's name and avatar
 * where the card has none.
 */
package app.profile

import app.chat.ContactItem
import ru.belvoro.app.data.PublicUser
import ru.belvoro.app.data.SocialMe

fun chatPeerOf(user: PublicUser, currentUser: SocialMe?, summary: ContactItem?): PublicUser = user.copy(
    displayName = user.displayName ?: summary?.name,
    avatarUrl = user.avatarUrl ?: summary?.avatarUrl,
    isSelf = user.isSelf || user.id == currentUser?.userId,
)
