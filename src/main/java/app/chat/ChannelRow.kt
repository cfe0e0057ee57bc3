/*
 * Holds one channel's display fields; cover and avatar URLs may be null.
 */
package app.chat

data class ChannelRow(
    val id: String,
    val groupId: String,
    val title: String,
    val subtitle: String,
    val coverUrl: String?,
    val avatarUrl: String?,
)
