/*
 * Runs action only when enabled and flagState are both true, and null counts as false.
 */
package app.chat

import androidx.compose.runtime.MutableState

fun ConditionalAction(enabled: Boolean?, action: () -> Unit, flagState: MutableState<Boolean?>) {
  if (enabled == true && flagState.value == true) {
    action()
  }
}
