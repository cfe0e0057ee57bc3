/*
 * Two semantic actions over the field state. Kind 2 adds the last text layout to the list it is
 * given, or returns false when there is none yet. The form built with the semantics receiver
 * replaces the whole text: through the edit processor and input session while the IME is
 * connected, otherwise directly with the cursor at the end.
 */
package textfield

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.DeleteAllCommand
import androidx.compose.ui.text.input.TextFieldValue

/** Действия семантики над состоянием текстового поля: раскладка текста и замена текста. */
class TextFieldStateAction(val state: TextFieldState, val kind: Int) : (Any?) -> Boolean {

    constructor(state: TextFieldState, semantics: SemanticsPropertyReceiver) : this(state, 0)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Boolean {
        if (kind == 2) {
            val layout = state.layoutResult ?: return false
            (arg as MutableList<TextLayoutResult>).add(layout)
            return true
        }
        val text = arg as AnnotatedString
        val session = state.textInputSession
        if (session != null) {
            val newValue = state.processor.apply(listOf(DeleteAllCommand(), CommitTextCommand(text, 1)))
            session.updateState(null, newValue)
            state.onValueChange(newValue)
        } else {
            state.onValueChange(TextFieldValue(text.text, TextRange(text.text.length)))
        }
        return true
    }
}
