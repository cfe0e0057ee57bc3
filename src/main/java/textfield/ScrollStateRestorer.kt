/*
 * Restores a TextFieldScrollState from the list TextFieldScrollState.Saver saved: the offset,
 * then whether the orientation was vertical.
 */
package textfield

import androidx.compose.foundation.gestures.Orientation

/** Восстанавливает состояние прокрутки из сохранённого списка. */
object ScrollStateRestorer : (List<Any>) -> TextFieldScrollState? {

    override fun invoke(restored: List<Any>): TextFieldScrollState? = TextFieldScrollState(
        if (restored[1] as Boolean) Orientation.Vertical else Orientation.Horizontal,
        restored[0] as Float
    )
}
