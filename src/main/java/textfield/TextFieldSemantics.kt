/*
 * Fills a text field's semantics node: displayed text, selection, state flags and the actions
 * accessibility services may trigger. Each action is a separate handler built from the field
 * state, selection manager and the value at the time semantics were computed. Which actions are
 * offered depends on enabled, readOnly, isPassword and whether the selection is collapsed.
 */
package textfield

import actions.ImeActionHandler
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.copyText
import androidx.compose.ui.semantics.cutText
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.editableText
import androidx.compose.ui.semantics.getTextLayoutResult
import androidx.compose.ui.semantics.insertTextAtCursor
import androidx.compose.ui.semantics.isEditable
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.onImeAction
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.password
import androidx.compose.ui.semantics.pasteText
import androidx.compose.ui.semantics.setSelection
import androidx.compose.ui.semantics.setText
import androidx.compose.ui.semantics.textSelectionRange
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText
import handlers.ClickHandler
import selection.SelectionManager

/** Заполняет семантику текстового поля: текст, выделение и доступные действия. */
class TextFieldSemantics(
    val transformedText: TransformedText,
    val value: TextFieldValue,
    val enabled: Boolean,
    val isPassword: Boolean,
    val readOnly: Boolean,
    val imeOptions: ImeOptions,
    val state: TextFieldState,
    val offsetMapping: OffsetMapping,
    val manager: SelectionManager,
    val focusRequester: FocusRequester
) : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // The text is reported after transformation, while the selection range stays in
        // original-text offsets.
        receiver.editableText = transformedText.text
        receiver.textSelectionRange = value.selection
        if (!enabled) {
            receiver.disabled()
        }
        if (isPassword) {
            receiver.password()
        }
        // Editing needs both enabled and not read-only; setText and insert are registered only
        // then.
        val editable = enabled && !readOnly
        receiver.isEditable = editable
        receiver.getTextLayoutResult(action = TextFieldStateAction(state, 2))
        if (editable) {
            receiver.setText(action = TextFieldStateAction(state, receiver))
            receiver.insertTextAtCursor(action = TextChangeHandler(readOnly, enabled, state, receiver, value))
        }
        // Registered even when disabled; the handler then returns false without changing anything.
        receiver.setSelection(action = SelectionChangeHandler(offsetMapping, enabled, value, manager, state))
        receiver.onImeAction(imeOptions.imeAction, action = ImeActionHandler(state, 5, imeOptions))
        receiver.onClick(action = ClickHandler(state, focusRequester, readOnly))
        receiver.onLongClick(action = SelectionAction(manager, 1))
        // Copy needs a non-empty selection and is withheld for passwords; cut also needs an
        // editable field.
        if (!value.selection.collapsed && !isPassword) {
            receiver.copyText(action = SelectionAction(manager, 2))
            if (enabled && !readOnly) {
                receiver.cutText(action = SelectionAction(manager, 3))
            }
        }
        if (enabled && !readOnly) {
            // Paste is offered whenever the field is editable, regardless of selection.
            receiver.pasteText(action = SelectionAction(manager, 0))
        }
    }
}
