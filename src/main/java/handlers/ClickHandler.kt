/*
 * The click semantic action of a text field: an unfocused field asks for focus, a focused editable
 * one shows the keyboard. It is handled in every case.
 */
package handlers

import androidx.compose.ui.focus.FocusRequester
import textfield.TextFieldState

/** Нажатие на текстовое поле. */
class ClickHandler(
    val state: TextFieldState,
    val focusRequester: FocusRequester,
    val readOnly: Boolean
) : () -> Boolean {

    override fun invoke(): Boolean {
        if (!state.hasFocus) {
            focusRequester.requestFocus()
        } else if (!readOnly) {
            state.textInputSession?.showSoftwareKeyboard()
        }
        return true
    }
}
