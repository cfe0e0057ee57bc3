/*
 * Immutable options holding a list of strings and a start index; every other field has a default.
 */
package app.chat

internal data class ViewerSelection(
    val initial: List<String>,
    val index: Int,
    val source: PhotoSource = PhotoSource.Single,
    val photos: Boolean = false,
    val query: String = "",
    val postId: String? = null,
    /**
     * По окончании видео перейти к следующему элементу, а не остановиться.
     */
    val advanceAfterVideo: Boolean = false,
)
