/*
 * A serializable pairing of a group's detail with its list of posts.
 */
package app.chat

import kotlinx.serialization.Serializable
import ru.belvoro.app.data.GroupDetail
import ru.belvoro.app.data.SocialPost

/**
 * «Последний кэш» канала: метаданные сообщества + последние посты.
 */
@Serializable
data class CachedChannel(
    val group: GroupDetail,
    val posts: List<SocialPost>,
)
