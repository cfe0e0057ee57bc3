/*
 * The photo and video grids of a wall: one entry per image or playable video section of each
 * post, keyed by the section's place and the post id.
 */
package gallery

import app.chat.GridMedia
import app.chat.MediaItem
import app.chat.resolvePosterUrl
import app.chat.resolveVideoSource
import app.chat.thumbnailUrl
import ru.belvoro.app.data.PostSection
import ru.belvoro.app.data.SocialPost
import ru.belvoro.app.data.ThumbWidth
import ru.belvoro.app.data.absoluteMediaUrl
import ru.belvoro.app.data.videoNoteStreamUrl

/** Photos when [photos] is true, playable videos otherwise, in post and section order. */
fun gridItems(photos: Boolean, posts: List<SocialPost>): List<GridMedia> = posts.flatMap { post ->
    post.sections.withIndex().sortedBy { (_, section) -> section.order ?: 0 }.mapNotNull { (index, section) ->
        val media = if (photos) {
            sectionMedia(section)?.takeIf { media -> !media.isVideo }
        } else {
            section.takeIf { it.type == "video" }?.resolveVideoSource()
        } ?: return@mapNotNull null
        val thumb = if (media.isVideo) resolvePosterUrl(post, section) else thumbnailUrl(media.url, ThumbWidth.Card)
        GridMedia("$index:${post.id}", thumb, media.withPoster(thumb.takeIf { media.isVideo }))
    }
}

/**
 * The media of an image or video section: an uploaded video plays from the private stream of its
 * asset, other videos and images from their absolute URL.
 */
fun sectionMedia(section: PostSection): MediaItem? {
    val asset = section.videoAsset
    if (section.type == "video" && asset != null && asset.id.isNotBlank()) {
        return MediaItem(videoNoteStreamUrl(asset.id), isVideo = true, isPrivate = true)
    }
    val url = absoluteMediaUrl(section.content) ?: return null
    return when (section.type) {
        "video" -> MediaItem(url, isVideo = true, isPrivate = false)
        "image" -> MediaItem(url)
        else -> null
    }
}
