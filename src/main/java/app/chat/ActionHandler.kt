/*
 * Turns one numeric action code into a call on the ChatViewModel's call dispatcher or on the view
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
                val dispatcher = viewModel.dispatcher
                val current = dispatcher.state.value
                val peerId = current.peerId
                if (peerId != null) {
                    dispatcher.resetState()
                    dispatcher.startCall(peerId, current.mode, current.peerAvatar, current.peerName)
                }
            }
            1 -> viewModel.dispatcher.acceptCall()
            2 -> viewModel.dispatcher.hangUp()
            3 -> {
                val dispatcher = viewModel.dispatcher
                val id = dispatcher.pendingVideoRequestId
                // The incoming-request flag is cleared even when there is no pending id, in which
                // case no decline signal is sent.
                dispatcher.state.value = dispatcher.state.value.copy(videoRequestIn = false)
                if (id != null) {
                    dispatcher.sendSignal(JSONObject().put("type", "video-decline").put("id", id))
                }
            }
            4 -> {
                val dispatcher = viewModel.dispatcher
                // The new mute value is written to state first, so the UI reflects it at once,
                // then it is applied asynchronously on the dispatcher scope.
                val muted = !dispatcher.state.value.micMuted
                dispatcher.state.value = dispatcher.state.value.copy(micOn = !muted)
                dispatcher.scope.launch { dispatcher.applyMicMuted(muted) }
            }
            5 -> viewModel.dispatcher.hangUp()
            6 -> viewModel.dispatcher.setAudioRoute(CallRoute.Phone)
            7 -> viewModel.dispatcher.setAudioRoute(CallRoute.Speaker)
            8 -> viewModel.dispatcher.setAudioRoute(CallRoute.Headphones)
            9 -> viewModel.viewModelScope.launch { viewModel.loadMoreFriendsIfNeeded() }
            else -> viewModel.startSync()
        }
    }
}
