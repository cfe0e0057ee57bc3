/*
 * Messages queued for a conversation while it was closed; opening the conversation takes them.
 */
package queue

import ru.belvoro.app.data.PendingMessage

object ConversationQueue {
    private val items = HashMap<String, MutableList<PendingMessage>>()

    fun itemsFor(id: String): List<PendingMessage> = synchronized(items) { items.remove(id).orEmpty() }
}
