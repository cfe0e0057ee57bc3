/*
 * Immutable description of one channel media item; withPoster returns a copy changing only poster.
 */
package app.chat

data class ChannelMedia(
    val url: String,
    val video: Boolean = false,
    val authenticated: Boolean = false,
    val startAt: Int = 0,
    val poster: String? = null
) {
    fun withPoster(value: String?): ChannelMedia = copy(poster = value)
    val isVideo get() = video
    val isPrivate get() = authenticated
}
