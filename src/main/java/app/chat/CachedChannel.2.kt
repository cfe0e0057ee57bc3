package app.chat

import kotlinx.serialization.Serializable
import ru.belvoro.app.data.GroupDetail
import ru.belvoro.app.data.Post

/**
 * «Последний кэш» канала: метаданные сообщества + последние посты.
 */
@Serializable
internal data class CachedChannel(
    val group: GroupDetail,
    val posts: List<Post>,
)
