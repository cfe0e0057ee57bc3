/*
 * The call suspends for as long as the online flow keeps emitting, and each emission replaces
 * onlineContactIds entirely.
 */
package app.chat

import kotlinx.coroutines.flow.update

/** Collects the socket's online contacts into the state. */
internal class ObserveOnlineJob(private val owner: AuthRepository) {
    suspend operator fun invoke(): Nothing = owner.messengerSocket.online.collect { online ->
        owner.state.update { it.copy(socketOnline = online) }
    }
}
