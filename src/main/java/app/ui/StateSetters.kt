/*
 * Writes a boolean Compose state held as an untyped value.
 */
package app.ui

import androidx.compose.runtime.MutableState

object StateSetters {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun setFlag(state: Any, value: Boolean) {
        (state as MutableState<Boolean>).value = value
    }
}
