/*
 * Suspends until the owner finishes loading the user for the given token.
 */
package app.chat

suspend fun fetchCoroutine(owner: AuthRepository, token: String) {
    owner.loadUser(token)
}
