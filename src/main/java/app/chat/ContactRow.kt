/*
 * Serializable contact row; cover and lastSeenAt default to null, so encoded data without them
 * still decodes.
 */
package app.chat

import kotlinx.serialization.Serializable

@Serializable data class ContactRow(
    val userId: String,
    val name: String,
    val avatar: String?,
    val subtitle: String,
    val time: String,
    val unread: Int,
    val conversationId: String?,
    val canChat: Boolean,
    val pendingOut: Boolean,

    val pendingIn: Boolean,
    val cover: String? = null,
    val lastSeenAt: String? = null,
) {
    val id get() = userId
}
