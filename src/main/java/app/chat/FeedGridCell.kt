package app.chat

/** Ячейка сетки ленты: ключ, превью и медиа. */
data class FeedGridCell(
    val key: String,
    val thumb: String?,
    val media: ChannelMedia
) {
    val thumbUrl get() = thumb
}
