/*
 * A channel or group as the lists show it: its conversation and group ids and its looks.
 */
package app.chat

import kotlinx.serialization.Serializable

@Serializable
data class GroupItem(
    val conversationId: String,
    val groupId: String,
    val name: String,
    val description: String? = null,
    val coverUrl: String? = null,
    val avatarUrl: String? = null,
) {
    val id get() = groupId
    val title get() = name
    val subtitle get() = description
}
