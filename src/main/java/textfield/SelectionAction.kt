/*
 * Selection semantic actions of a text field by kind: 0 paste, 1 enter selection mode (long
 * click), 2 copy, 3 cut. Each is reported as handled.
 */
package textfield

import selection.SelectionManager

/** Действия с выделением текстового поля. */
class SelectionAction(val manager: SelectionManager, val kind: Int) : () -> Boolean {

    override fun invoke(): Boolean {
        when (kind) {
            0 -> manager.paste()
            1 -> manager.enterSelectionMode(true)
            2 -> manager.copy()
            else -> manager.cut()
        }
        return true
    }
}
