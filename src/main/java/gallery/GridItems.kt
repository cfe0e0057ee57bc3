/*
 * The feed, profile and channel grids: one cell per photo or playable video of a post, keyed
 * "<post id>:<number>".
 */
package gallery

import app.chat.ChannelMedia
import app.chat.FeedGridCell
import app.chat.id
import app.chat.resolvePosterUrl
import app.chat.sortOrder
import app.chat.thumbnailUrl
import ru.belvoro.app.data.PostSection
import ru.belvoro.app.data.SocialPost
import ru.belvoro.app.data.ThumbWidth
import ru.belvoro.app.data.absoluteMediaUrl
import ru.belvoro.app.data.videoNoteStreamUrl

/** The photo cells ([photos] true) or the video cells of [posts], in post and block order. */
fun gridItems(photos: Boolean, posts: List<SocialPost>): List<FeedGridCell> = posts.flatMap { post ->
    post.sections.sortedWith(compareBy<PostSection> { it.sortOrder }.thenBy { it.id })
        .filter { section -> section.type == if (photos) "image" else "video" }
        .mapNotNull { section -> sectionMedia(section)?.let { media -> section to media } }
        .mapIndexed { index, (section, media) ->
            val poster = if (media.video) resolvePosterUrl(post, section) else null
            FeedGridCell("${post.id}:$index", thumbnailUrl(poster ?: media.url, ThumbWidth.Card), media.withPoster(poster))
        }
}

/** An image block's picture, or a video block's stream (private when it has an asset) or link. */
fun sectionMedia(section: PostSection): ChannelMedia? {
    val assetId = section.videoAsset?.id
    return when {
        section.type == "video" && !assetId.isNullOrBlank() -> ChannelMedia(videoNoteStreamUrl(assetId), video = true, authenticated = true)
        section.type == "video" -> absoluteMediaUrl(section.content)?.let { ChannelMedia(it, video = true) }
        section.type == "image" -> absoluteMediaUrl(section.content)?.let { ChannelMedia(it) }
        else -> null
    }
}
