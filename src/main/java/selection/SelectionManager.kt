/*
 * Selection of a text field: selection mode with its handles and toolbar, and copy, cut and paste
 * through the clipboard. Copy and cut need a non-empty selection; every edit reports the new value
 * with a collapsed cursor and hides the handles.
 */
package selection

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.getSelectedText
import androidx.compose.ui.text.input.getTextAfterSelection
import androidx.compose.ui.text.input.getTextBeforeSelection
import textfield.HandleState

/** Управляет выделением текстового поля и буфером обмена. */
class SelectionManager {
    var value: TextFieldValue = TextFieldValue()
    var onValueChange: (TextFieldValue) -> Unit = {}
    var clipboardManager: ClipboardManager? = null
    var handles: HandleState = HandleState.None
        private set
    var toolbarVisible = false
        private set

    fun enterSelectionMode(showFloatingToolbar: Boolean) {
        setToolbarVisible(showFloatingToolbar)
        setHandleState(HandleState.Selection)
    }

    fun setToolbarVisible(visible: Boolean) {
        toolbarVisible = visible
    }

    fun setHandleState(state: HandleState) {
        handles = state
    }

    fun copy() {
        if (value.selection.collapsed) return
        clipboardManager?.setText(value.getSelectedText())
        val cursor = value.selection.max
        onValueChange(TextFieldValue(value.annotatedString, TextRange(cursor, cursor)))
        setHandleState(HandleState.None)
    }

    fun cut() {
        if (value.selection.collapsed) return
        clipboardManager?.setText(value.getSelectedText())
        val length = value.text.length
        val text = value.getTextBeforeSelection(length) + value.getTextAfterSelection(length)
        val cursor = value.selection.min
        onValueChange(TextFieldValue(text, TextRange(cursor, cursor)))
        setHandleState(HandleState.None)
    }

    fun paste() {
        val pasted: AnnotatedString = clipboardManager?.getText() ?: return
        val length = value.text.length
        val text = value.getTextBeforeSelection(length) + pasted + value.getTextAfterSelection(length)
        // The cursor lands after the pasted text: "ab|cd" with "XY" gives "abXY|cd".
        val cursor = value.selection.min + pasted.length
        onValueChange(TextFieldValue(text, TextRange(cursor, cursor)))
        setHandleState(HandleState.None)
    }
}
