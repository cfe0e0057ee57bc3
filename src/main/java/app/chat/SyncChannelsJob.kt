/*
 * Fetches the groups, keeps the joined ones, and publishes them to state and the cache only while
 * the session token read at the start is still current.
 */
package app.chat

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.serialization.builtins.ListSerializer
import ru.belvoro.app.data.GroupCard

/** Syncs the joined groups and drops the cached data of channels that are no longer joined. */
internal class SyncChannelsJob(private val owner: AuthRepository) {
    suspend operator fun invoke() {
        val session = owner.localContent.session() ?: return
        try {
            val channels = owner.socialRepository.groups(null, null, null).filter(GroupCard::joined)
            // A session switch during the request makes the result stale, so it is discarded.
            if (owner.localContent.session() != session) return
            // Example: cached {a,b,c} and fetched {b,c,d} give stale {a}, and a selected a is
            // cleared.
            val stale = owner.state.value.channels.map { it.id }.toSet() - channels.map(GroupCard::id).toSet()
            owner.state.update {
                it.copy(
                    groups = channels,
                    channels = channels.map(owner::toGroupItem),
                    selectedChannelId = it.selectedChannelId?.takeIf { id -> id !in stale },
                )
            }
            stale.forEach { owner.localContent.remove(session, "channel:$it") }
            owner.localContent.write(session, "channels", ListSerializer(GroupCard.serializer()), channels)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // Errors surface only for the same session with no cached channels, leaving existing
            // data visible.
            if (owner.localContent.session() == session && owner.state.value.channels.isEmpty()) {
                owner.state.update { it.copy(listingThreadError = owner.errorMessage(error)) }
            }
        }
    }
}
