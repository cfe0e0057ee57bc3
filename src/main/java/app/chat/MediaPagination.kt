/*
 * Paging snapshot for media: the next cursor plus loading, error and filtered flags.
 */
package app.chat

data class MediaPagination(
    val cursor: String?,
    val loading: Boolean,
    val error: Boolean,
    val filtered: Boolean,
)
