/*
 * Inserts text at the cursor for the insert-text semantic action and returns false when the field
 * is read-only or disabled. With an active input session the edit goes through the field's edit
 * processor and the session is updated, so the IME sees the new state; without one the text is
 * spliced into the current value directly.
 */
package textfield

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.FinishComposingTextCommand
import androidx.compose.ui.text.input.TextFieldValue

/** Вставляет текст в позицию курсора текстового поля. */
class TextChangeHandler(
    val readOnly: Boolean,
    val enabled: Boolean,
    val state: TextFieldState,
    semantics: SemanticsPropertyReceiver,
    val value: TextFieldValue
) : (AnnotatedString) -> Boolean {

    override fun invoke(text: AnnotatedString): Boolean {
        if (!readOnly && enabled) {
            val session = state.textInputSession
            val onValueChange = state.onValueChange
            if (session != null) {
                // Finishing composition first commits composing text; cursor position 1 then
                // leaves the cursor after the inserted text.
                val newValue = state.processor.apply(
                    listOf(FinishComposingTextCommand(), CommitTextCommand(text, 1))
                )
                session.updateState(null, newValue)
                onValueChange(newValue)
            } else {
                val oldText = value.text
                val selection = value.selection
                val selectionStart = selection.start
                val selectionEnd = selection.end
                // Replaces the selection: "hello" with selection 1..3 and text "XY" gives "hXYlo",
                // cursor 1 + 2 = 3.
                val newText = oldText.replaceRange(selectionStart, selectionEnd, text).toString()
                val cursor = text.text.length + selectionStart
                onValueChange(TextFieldValue(newText, TextRange(cursor, cursor)))
            }
            return true
        }
        return false
    }
}
