/*
 * Serializable snapshot of a loaded feed page; every field has a default, so missing keys still
 * decode.
 */
package app.chat

import kotlinx.serialization.Serializable
import ru.belvoro.app.data.SocialPost

/**
 * Снимок последней загруженной ленты. [view] — режим ленты (по умолчанию "posts"),
 * чтобы кэш одного режима не показался в другом.
 */
@Serializable
data class CachedFeed(
    val posts: List<SocialPost> = emptyList(),
    val cursor: String? = null,
    val hasMore: Boolean = false,
    val view: String = "posts",
    /** Время (мс) сохранения. */
    val savedAtMs: Long = 0L,
)
