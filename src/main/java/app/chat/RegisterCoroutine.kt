/*
 * Sends a registration request with name and email trimmed and the password as given.
 */
package app.chat

import ru.belvoro.app.data.RegisterBody

/** Регистрация: первые два поля передаются без пробелов по краям. */
internal class RegisterCoroutine(
    private val owner: ChatViewModel,
    private val nameInput: String,
    private val emailInput: String,
    private val password: String,
    private val consent: Boolean,
) {
    suspend fun run() {
        val name = nameInput.trim()
        val email = emailInput.trim()
        // The consent value fills two RegisterBody arguments, and the last argument is always
        // "social".
        owner.accountRepository.register(RegisterBody(name, email, password, consent, consent, "social"))
    }
}
