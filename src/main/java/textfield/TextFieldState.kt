/*
 * What the semantics handlers read from a text field: the edit processor, the input session while
 * the IME is connected, the last layout, focus and the callbacks for new values and IME actions.
 */
package textfield

import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.EditProcessor
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputSession

/** Состояние текстового поля для обработчиков семантики. */
class TextFieldState(val processor: EditProcessor = EditProcessor()) {
    var textInputSession: TextInputSession? = null
    var layoutResult: TextLayoutResult? = null
    var hasFocus = false
    var onValueChange: (TextFieldValue) -> Unit = {}
    var onImeActionPerformed: (ImeAction) -> Unit = {}
}
