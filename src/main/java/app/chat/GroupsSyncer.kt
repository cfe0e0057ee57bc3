/*
 * Refreshes the group list from the messenger repository and reconciles local state with it.
 * Groups no longer returned lose their cached chat entries; if the open group is among them, its
 * polling stops and its selection, messages and members clear. The new list is cached, socket
 * subscriptions are refreshed and a background look sync starts, then invitations load.
 */
package app.chat

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import ru.belvoro.app.data.ConversationView

internal suspend fun ChatViewModel.syncGroups() {
        val session = localContent.session() ?: return
        try {
            val groups = messengerRepository.chatGroups()
            // Discards the result if the session changed during the request, such as after a
            // logout.
            if (localContent.session() != session) return

            // ids of groups that are no longer returned by the server
            val old = state.value.chatGroups.map { it.id }.toSet()
            val new = groups.map { it.id }.toSet()
            // Example: old {a,b} and new {b,c} give {a}.
            val removed = old - new

            // Cancelled before the state update so the poller stops before the selection is
            // cleared.
            if (state.value.tab == ChatKind.Groups && state.value.selectedGroupId in removed) {
                pollJob?.cancel()
            }
            state.update {
                if (it.tab == ChatKind.Groups && it.selectedGroupId in removed)
                    it.copy(
                        selectedGroupId = null,
                        selectedGroupName = null,
                        chatGroups = groups,
                        messages = emptyList(),
                        chatMembers = emptyList(),
                    )
                else
                    it.copy(chatGroups = groups)
            }

            for (id in removed) {
                localContent.remove(session, "chat:$id")
            }


            val serializer = ListSerializer(ConversationView.serializer())
            localContent.write(session, "groups", serializer, groups)

            messengerSocket.subscribe(collectConversationIds())

            val groupIds = groups.map { it.id }
            if (groupIds.isNotEmpty()) viewModelScope.launch {
                runGroupLookSync(groupIds)
            }

            val invites = messengerRepository.groupInvitations()
            // Invitations are applied only if the session is still the same after this second
            // request.
            if (localContent.session() == session)
                state.update{ it.copy(chatInvitations = invites) }

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (localContent.session() != session) return
            // An error is shown only when there is no group list already on screen.
            if (state.value.chatGroups.isEmpty())
                state.update { it.copy(listingThreadError = e.errorMessage()) }
        }
    }
