/*
 * Serializable page of SocialPost items. Every field has a default, so missing keys decode as an
 * empty page with hasMore false and a null nextCursor.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class FeedPage(
    val items: List<SocialPost> = emptyList(),
    val hasMore: Boolean = false,
    val nextCursor: String? = null,
)
