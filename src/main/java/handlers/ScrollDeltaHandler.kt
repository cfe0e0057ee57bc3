/*
 * Consumes a scroll delta for a text field: the offset moves by the delta but stays within
 * 0..maximum, and the part actually used is returned.
 */
package handlers

import textfield.TextFieldScrollState

/** Применяет смещение прокрутки к состоянию текстового поля. */
class ScrollDeltaHandler(val kind: Int, val state: TextFieldScrollState) : (Float) -> Float {

    override fun invoke(delta: Float): Float {
        val offset = state.offsetState.floatValue
        val maximum = state.maximumState.floatValue
        val newOffset = offset + delta
        // For example, offset 90, maximum 100 and delta 30 consume only 10.
        val consumed = when {
            newOffset > maximum -> maximum - offset
            newOffset < 0.0f -> -offset
            else -> delta
        }
        state.offsetState.floatValue = offset + consumed
        return consumed
    }
}
