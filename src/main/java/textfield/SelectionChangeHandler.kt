/*
 * Handles the set-selection semantic action. The requested range is mapped to original-text
 * offsets and, if it differs from the current selection and lies inside the text, a new value is
 * reported through onValueChange. Returns true only when a new selection was applied.
 */
package textfield

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import selection.SelectionManager

/** Применяет новое выделение к значению текстового поля. */
class SelectionChangeHandler(
    val offsetMapping: OffsetMapping,
    val enabled: Boolean,
    val value: TextFieldValue,
    val manager: SelectionManager,
    val state: TextFieldState
) : (Int, Int, Boolean) -> Boolean {

    override fun invoke(selectionStart: Int, selectionEnd: Int, relativeToOriginalText: Boolean): Boolean {
        var start = selectionStart
        var end = selectionEnd
        // Offsets in displayed, transformed text are mapped back to the original text.
        if (!relativeToOriginalText) {
            start = offsetMapping.transformedToOriginal(start)
        }
        if (!relativeToOriginalText) {
            end = offsetMapping.transformedToOriginal(end)
        }
        var changed = false
        if (enabled) {
            val selection = value.selection
            if (start != selection.start || end != selection.end) {
                val text = value.annotatedString
                // Both ends must lie in 0..length; reversed ranges pass this check.
                if (minOf(start, end) >= 0 && maxOf(start, end) <= text.text.length) {
                    // A non-collapsed range from transformed offsets enters selection mode; other
                    // ranges hide the toolbar and handles.
                    if (!relativeToOriginalText && start != end) {
                        manager.enterSelectionMode(true)
                    } else {
                        manager.setToolbarVisible(false)
                        manager.setHandleState(HandleState.None)
                    }
                    // The new value keeps the text and clears composition.
                    state.onValueChange(TextFieldValue(text, TextRange(start, end), null))
                    changed = true
                } else {
                    // An out-of-range request only hides the toolbar and handles; nothing is
                    // changed and false is returned.
                    manager.setToolbarVisible(false)
                    manager.setHandleState(HandleState.None)
                }
            }
        }
        return changed
    }
}
