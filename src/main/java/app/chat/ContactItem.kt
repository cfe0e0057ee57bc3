/*
 * A person in the contact lists (friends, subscribers, subscriptions) with their direct conversation.
 */
package app.chat

data class ContactItem(
    val id: String,
    val name: String,
    val avatarUrl: String? = null,
    val username: String? = null,
    val conversationId: String? = null,
) {
    val title get() = name
    val avatar get() = avatarUrl
}
