/*
 * Suspends until the owner loads Friends messages for the given token.
 */
package app.chat

suspend fun loadFriendsCoroutine(owner: AuthRepository, token: String) {
    owner.loadMessages(ChatKind.Friends, token)
}
