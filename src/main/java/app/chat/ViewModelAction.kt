/*
 * A click action on the view model, chosen by kind: 9 sends the e-mail verification letter again,
 * 10 signs out.
 */
package app.chat

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ViewModelAction(val viewModel: ChatViewModel, val kind: Int) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch {
            try {
                when (kind) {
                    9 -> viewModel.onAccountAction("resendEmail", null, null)
                    else -> viewModel.logout()
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                viewModel.showError(viewModel.errorMessage(e))
            }
        }
    }
}
