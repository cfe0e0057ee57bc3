/*
 * A click action that captures nothing. Kind 3 closes the main screen, which is the root: there is
 * nothing to go back to.
 */
package app.chat

class StaticAction(val kind: Int) : () -> Unit {
    override fun invoke() = Unit
}
