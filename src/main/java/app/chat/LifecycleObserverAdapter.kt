/*
 * Reacts to lifecycle events in one of four ways chosen by kind. Each way casts target to the type
 * it expects, so a kind paired with the wrong target throws ClassCastException on the first event
 * that reaches that cast. One observer class thus covers a view model restart, a boolean reset, a
 * foreground tracker and a state mirror.
 */
package app.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import androidx.compose.runtime.MutableState
import app.lifecycle.ForegroundTracker

/*
 * Lifecycle observer whose reaction to an event is selected by [kind] and
 * applied to [target].
 */

internal class LifecycleObserverAdapter(
    val kind: Int,
    val target: Any,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                // On resume, restart the view model's job when signed in,
                // not booting, and no job is currently active.
                if (event == Lifecycle.Event.ON_RESUME) {
                    val viewModel = target as AuthViewModel
                    if (!viewModel.state.value.authed || viewModel.state.value.booting) return
                    // Returning while a job is still active stops repeated resumes from launching
                    // duplicate jobs. A null or finished job is replaced.
                    if (viewModel.chatJob?.isActive == true) return
                    viewModel.chatJob = viewModel.viewModelScope.launch { syncOnResume(viewModel) }
                }
            }
            1 -> {
                // Reset the flag when the owner stops.
                if (event == Lifecycle.Event.ON_STOP) {
                    (target as MutableState<Boolean>).value = false
                }
            }
            2 -> {
                // Track whether the owner is between start and stop.
                val tracker = target as ForegroundTracker
                // ON_PAUSE and ON_RESUME are ignored, so an owner that is paused but still started
                // stays marked as foreground.
                when (event) {
                    Lifecycle.Event.ON_START -> tracker.isForeground = true
                    Lifecycle.Event.ON_STOP -> tracker.isForeground = false
                    else -> {}
                }
            }
            else -> {
                // Mirror the lifecycle's target state into the flow.
                (target as MutableStateFlow<Lifecycle.State>).value =
                    event.targetState
            }
        }
    }
}

/**
 * The sync a signed-in app runs when it comes back: the account again, and with a verified phone
 * the socket, contacts and conversations, as after confirming the phone.
 */
suspend fun syncOnResume(viewModel: ChatViewModel) {
    viewModel.refreshSession()
    val account = viewModel.state.value.accountStatus ?: return
    if (account.phone.isNullOrBlank() || account.phoneVerifiedAt.isNullOrBlank()) return
    viewModel.messengerSocket.start()
    viewModel.loadSocialData()
    viewModel.loadConversations()
}
