/*
 * The IME action semantic action of a text field: reports the field's configured action.
 */
package actions

import androidx.compose.ui.text.input.ImeOptions
import textfield.TextFieldState

/** Выполняет действие клавиатуры текстового поля. */
class ImeActionHandler(val state: TextFieldState, val kind: Int, val imeOptions: ImeOptions) : () -> Boolean {

    override fun invoke(): Boolean {
        state.onImeActionPerformed(imeOptions.imeAction)
        return true
    }
}
