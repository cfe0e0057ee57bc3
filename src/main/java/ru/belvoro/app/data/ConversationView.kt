/*
 * Holds one conversation's state for display, decoded with kotlinx.serialization, keeping
 * read-progress sequence numbers beside the latest and pinned messages and the peer and listing
 * details.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/**
 * Keys missing from the input take the defaults below, so input holding only an id decodes as a
 * direct chat with the member role.
 */
@Serializable
data class ConversationView(
    val id: String,
    val kind: String = "direct",
    val title: String? = null,
    val peerId: String? = null,
    val peer: PeerProfile? = null,
    val role: String = "member",
    val visibility: String? = null,
    val posting: String? = null,
    val createdAt: String = "",
    val lastSeq: Long = 0,
    val lastReadSeq: Long = 0,
    val peerLastReadSeq: Long? = null,
    val unreadCount: Int = 0,
    val lastMessage: MessageView? = null,
    val mutedUntil: String? = null,
    val pinnedMessageId: String? = null,
    val pinnedMessage: MessageView? = null,
    val listing: ListingThreadInfo? = null
)
