/*
 * datatransport's DefaultScheduler critical section (kind 1, the one DispatchTask builds): stores the
 * decorated event for its transport context, then asks the work scheduler to upload it (attempt 1).
 */
package common

import app.chat.eventStore
import app.chat.workScheduler
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard

class SwitchTask(
    private val scheduler: DefaultScheduler,
    private val destination: TransportContext,
    private val event: EventInternal,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : SynchronizationGuard.CriticalSection<Any?> {
    override fun execute(): Any? {
        scheduler.eventStore.persist(destination, event)
        scheduler.workScheduler.schedule(destination, 1)
        return null
    }
}
