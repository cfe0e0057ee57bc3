/*
 * Sends queued attachments one at a time until pendingQueue is empty.
 */
package app.chat

internal suspend fun ChatViewModel.drainPendingTasks() {
    while (true) {
        // The lock is held only while an item is removed, not while it is sent.
        val next = synchronized(pendingQueue) { pendingQueue.removeFirstOrNull() } ?: break
        sendAttachment(next)
    }
}
