/*
 * Reloads the contacts by delegating straight to the owner's loadContacts.
 */
package app.chat

internal class LoadContactsAction(private val owner: AuthRepository) {
    suspend operator fun invoke() {
        owner.loadContacts()
    }
}
