/*
 * Acts as a no-argument click handler whose behaviour depends on mode. Mode 0 sets one boolean UI
 * state and clears the rest. Any other mode reads the registration form and starts a registration
 * request on the view model's scope.
 */
package app.chat

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.ui.StateSetters
import kotlinx.coroutines.launch

class RegisterAction(
    val mode: Int,
    val first: Any,
    val second: Any,
    val third: Any,
    val fourth: Any,
    val fifth: Any,
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> {
                (first as MutableState<Boolean>).value = true
                (second as MutableState<Boolean>).value = false
                StateSetters.setFlag(third, false)
                (fourth as MutableState<Boolean>).value = false
                (fifth as MutableState<Boolean>).value = false
            }
            else -> {
                // Values are read once here, so edits made after the click do not reach the
                // request already launched.
                val name = (first as MutableState<String>).value
                val email = (second as MutableState<String>).value
                val password = (third as MutableState<String>).value
                val accepted = (fourth as MutableState<Boolean>).value
                val viewModel = fifth as ChatViewModel
                val request = RegisterCoroutine(viewModel, name, email, password, accepted)
                viewModel.viewModelScope.launch { runAuthRequest(viewModel, request::run, null) }
            }
        }
    }
}
