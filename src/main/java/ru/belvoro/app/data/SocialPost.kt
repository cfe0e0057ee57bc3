/*
 * Models one social post as a kotlinx.serialization record, with its text, author, sections,
 * counters, status strings, optional listing, shared-post references and group reference.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/**
 * Every property except id has a default, so a payload that omits a key still decodes: missing
 * counters become 0, lists become empty, and canEdit and canDelete become false. A payload without
 * id fails to decode.
 */
@Serializable
data class SocialPost(
    val id: String,
    val text: String = "",
    val title: String? = null,
    val coverUrl: String? = null,
    val createdAt: String = "",
    val author: PostAuthor? = null,
    val sections: List<PostSection> = emptyList(),
    val likesCount: Int = 0,
    val commentsCount: Int = 0,
    val moderationStatus: String = "published",
    val coverFromVideo: Boolean = false,
    val listing: ChannelListing? = null,
    val listingRemoved: Boolean = false,
    val listingId: String? = null,
    val sharedFromPostId: String? = null,
    val sharedFrom: SharedPostPreview? = null,
    val likedByMe: Boolean = false,
    val visibility: String = "public",
    val sharesCount: Int = 0,
    val allowComments: Boolean = true,
    val interests: List<String> = emptyList(),
    val interestItems: List<InterestDto> = emptyList(),
    val group: PostGroupRef? = null,
    val canEdit: Boolean = false,
    val canDelete: Boolean = false,
)
