/*
 * Collects every socket event into a ChatEventCollector, suspending until the flow ends or
 * cancellation.
 */
package app.chat

/** Подписка на события: каждое событие уходит в ChatEventCollector. */
internal class EventsCollector(
    private val owner: ChatViewModel
) {
    suspend fun run() {
        owner.messengerSocket.events.collect(ChatEventCollector(owner))
    }
}
