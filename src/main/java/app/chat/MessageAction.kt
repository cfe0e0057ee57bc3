/*
 * Acts as a no-argument callback that branches on kind: 0 raises a Boolean flag and then starts
 * the owner's dispatcher, 1 may finish it, and other values launch chat loading in the owner's
 * viewModelScope.
 */
package app.chat

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.call2.CallManager
import app.call2.CallStatus
import app.call2.CallUiState
import kotlinx.coroutines.launch

// One click handler class shared by several UI actions; [kind] selects the action.
class MessageAction(
    val owner: AuthRepository,
    val state: MutableState<*>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (state as MutableState<Boolean>).value = true
                owner.callManager.start()
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val callState = state as MutableState<CallUiState>
                // Only act when no call is ringing in either direction
                if (callState.value.phase != CallStatus.Incoming && callState.value.phase != CallStatus.Outgoing) {
                    owner.callManager.finish()
                }
            }
            else -> {
                // Any kind other than 0 and 1, such as 2, lands here, and state must hold a
                // String.
                val value = state.value as String
                owner.viewModelScope.launch {
                    openProfileConversation(owner, value)
                }
            }
        }
    }
}

/** The call screen the flag opens, and closes once the call is neither ringing nor dialling. */
private fun CallManager.start() = openCallScreen()
private fun CallManager.finish() = hideCallScreen()

private suspend fun openProfileConversation(owner: ChatViewModel, conversationId: String) = owner.openConversationFromProfile(conversationId)
