/*
 * Hides visibleState after 2.5 seconds when called while idle, enabled and visible, with nothing
 * pending or active.
 */
package app.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun hideWhenIdle(
  busy: Boolean, enabledState: MutableState<Boolean?>, visibleState: MutableState<Boolean?>,
  pendingState: MutableState<Boolean?>, activeState: MutableState<Boolean?>,
) {
  if (!busy && enabledState.value == true && visibleState.value == true && pendingState.value != true && activeState.value != true) {
    // The conditions are checked only before this wait, not after it.
    delay(2500)
    visibleState.value = false
  }
}
