/*
 * Passes each scroll delta to the handler the state holds at the time, so a newer handler is used
 * without rebuilding the scrollable state.
 */
package handlers

import androidx.compose.runtime.State

/** Передаёт смещение текущему обработчику из состояния. */
class DeltaForwarder(val kind: Int, val handler: State<(Float) -> Float>) : (Float) -> Float {

    override fun invoke(delta: Float): Float = handler.value.invoke(delta)
}
