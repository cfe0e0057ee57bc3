package app.chat

import kotlinx.serialization.Serializable
import ru.belvoro.app.data.Post

/**
 * Снимок последней загруженной ленты. [view] — режим ленты (по умолчанию "posts"),
 * чтобы кэш одного режима не показался в другом.
 */
@Serializable
internal data class CachedFeed(
    val posts: List<Post> = emptyList(),
    val cursor: String? = null,
    val hasMore: Boolean = false,
    val view: String = "posts",
    /** Время (мс) сохранения. */
    val savedAtMs: Long = 0L,
)
