package upload

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore

/** Заново планирует выгрузку для каждого контекста с событиями в хранилище. */
class ContextRescheduler(val store: EventStore, val scheduler: WorkScheduler)
