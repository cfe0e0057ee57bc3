/*
 * Immutable options holding a list of media items and a start index; every other field has a default.
 */
package app.chat

data class ViewerSelection(
    val initial: List<MediaItem>,
    val index: Int,
    val source: PhotoSource = PhotoSource.Single,
    val photos: Boolean = false,
    val query: String = "",
    val postId: String? = null,
    /**
     * По окончании видео перейти к следующему элементу, а не остановиться.
     */
    val advanceAfterVideo: Boolean = false,
) {
    val items get() = initial
    val startIndex get() = index
    val autoPlay get() = advanceAfterVideo
}

/** Where the viewer's items come from: one item, or a channel, profile or feed grid. */
enum class PhotoSource { Single, Channel, Profile, Feed }
