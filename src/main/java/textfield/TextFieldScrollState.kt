/*
 * Holds a text field's scroll offset in Compose state, with its largest valid value and the
 * orientation. update receives the cursor rectangle and sizes, records the maximum, moves the
 * offset to keep a moved cursor visible and clamps the result. The Saver keeps the offset and
 * whether the orientation is vertical across recreation.
 */
package textfield

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextRange

/** Состояние прокрутки текстового поля: смещение, его предел и ориентация. */
class TextFieldScrollState(initialOrientation: Orientation, initial: Float) {
    val offsetState: MutableFloatState = mutableFloatStateOf(initial)
    /**
     * Set by update to text size minus container size; a value of zero turns scrolling off in the
     * scroll modifier.
     */
    val maximumState: MutableFloatState = mutableFloatStateOf(0.0f)
    /**
     * The offset is adjusted only when the cursor's top-left corner moves; other updates only
     * clamp.
     */
    var previousCursorRect: Rect = Rect.Zero
    var previousSelection: TextRange = TextRange.Zero
    val orientationState: MutableState<Orientation> = mutableStateOf(initialOrientation)

    /**
     * Сдвигает смещение так, чтобы курсор оставался видимым,
     * и ограничивает его разницей между размером текста и контейнера.
     */
    fun update(orientation: Orientation, cursorRect: Rect, containerSize: Int, textSize: Int) {
        val difference = (textSize - containerSize).toFloat()
        maximumState.floatValue = difference
        val previous = previousCursorRect
        if (cursorRect.left != previous.left || cursorRect.top != previous.top) {
            val vertical = orientation == Orientation.Vertical
            val cursorStart = if (vertical) cursorRect.top else cursorRect.left
            val cursorEnd = if (vertical) cursorRect.bottom else cursorRect.right
            val offset = offsetState.floatValue
            val size = containerSize.toFloat()
            val viewportEnd = offset + size
            // Example: offset 0, container 100, cursor 120..140, so 140 > 100 and delta 40 brings
            // the cursor's end to the viewport end. A cursor above the viewport that fits in it
            // scrolls back to its start; one taller than the viewport has its end aligned.
            val delta = if (cursorEnd > viewportEnd || cursorStart < offset && cursorEnd - cursorStart > size) {
                cursorEnd - viewportEnd
            } else if (cursorStart < offset && cursorEnd - cursorStart <= size) {
                cursorStart - offset
            } else {
                0.0f
            }
            offsetState.floatValue = offsetState.floatValue + delta
            previousCursorRect = cursorRect
        }
        // Clamped even when the cursor did not move, because the text or container size may have
        // changed.
        offsetState.floatValue = offsetState.floatValue.coerceIn(0.0f, difference)
    }

    companion object {
        /** Сохраняет смещение и признак вертикальной ориентации. */
        val Saver = listSaver<TextFieldScrollState, Any>(
            save = { listOf(it.offsetState.floatValue, it.orientationState.value == Orientation.Vertical) },
            restore = ScrollStateRestorer
        )
    }
}
