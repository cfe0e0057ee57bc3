/*
 * Sends queued attachments one at a time until dispatcher2 is empty.
 */
package app.chat

internal suspend fun ChatViewModel.drainPendingTasks() {
    while (true) {
        // The lock is held only while an item is removed, not while it is sent.
        val next = synchronized(dispatcher2) { dispatcher2.removeFirstOrNull() } ?: break
        sendAttachment(next)
    }
}
