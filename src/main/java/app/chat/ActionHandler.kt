/*
 * Turns one numeric action code into a call on the ChatViewModel's call manager or on the view
 * model itself, so a single callable object can serve as a button handler. Codes 0 to 9 are mapped
 * explicitly and any other value starts a sync.
 */
package app.chat

import androidx.lifecycle.viewModelScope
import app.call2.CallRoute
import kotlinx.coroutines.launch
import org.json.JSONObject

class ActionHandler(private val viewModel: ChatViewModel, private val action: Int) : () -> Unit {
    override fun invoke() {
        when (action) {
            // Does nothing when no peer is known; otherwise the state is reset before startCall
            // reuses the stored mode, avatar and name.
            0 -> {
                // Повторный звонок тому же собеседнику.
                val callManager = viewModel.callManager
                val current = callManager.state.value
                val peerId = current.peerId
                if (peerId != null) {
                    callManager.resetState()
                    callManager.startCall(peerId, current.mode, current.peerAvatar, current.peerName)
                }
            }
            1 -> viewModel.callManager.acceptCall()
            2 -> viewModel.callManager.hangUp()
            3 -> {
                val callManager = viewModel.callManager
                val id = callManager.pendingVideoRequestId
                // The incoming-request flag is cleared even when there is no pending id, in which
                // case no decline signal is sent.
                callManager.state.value = callManager.state.value.copy(videoRequestIn = false)
                if (id != null) {
                    callManager.sendSignal(JSONObject().put("type", "video-decline").put("id", id))
                }
            }
            4 -> {
                val callManager = viewModel.callManager
                // The new mute value is written to state first, so the UI reflects it at once,
                // then it is applied asynchronously on the callManager scope.
                val muted = !callManager.state.value.micMuted
                callManager.state.value = callManager.state.value.copy(micOn = !muted)
                callManager.scope.launch { callManager.applyMicMuted(muted) }
            }
            5 -> viewModel.callManager.hangUp()
            6 -> viewModel.callManager.setAudioRoute(CallRoute.Phone)
            7 -> viewModel.callManager.setAudioRoute(CallRoute.Speaker)
            8 -> viewModel.callManager.setAudioRoute(CallRoute.Headphones)
            9 -> viewModel.viewModelScope.launch { viewModel.loadMoreFriendsIfNeeded() }
            else -> viewModel.startSync()
        }
    }
}
