/*
 * WorkManager's CancelWorkRunnable cancel step (private there): marks the work spec and, one after
 * another, every spec that depends on it cancelled unless already finished, stops it in the
 * processor and removes it from every scheduler.
 */
package tasks

import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl

object TaskSupport {
    fun cancelWork(workManager: WorkManagerImpl, workSpecId: String) {
        val database = workManager.workDatabase
        val workSpecDao = database.workSpecDao()
        val dependencyDao = database.dependencyDao()
        val idsToProcess = mutableListOf(workSpecId)
        while (idsToProcess.isNotEmpty()) {
            val id = idsToProcess.removeAt(idsToProcess.lastIndex)
            val state = workSpecDao.getState(id)
            if (state != WorkInfo.State.SUCCEEDED && state != WorkInfo.State.FAILED) {
                workSpecDao.setCancelledState(id)
            }
            idsToProcess.addAll(dependencyDao.getDependentWorkIds(id))
        }
        workManager.processor.stopAndCancelWork(workSpecId, WorkInfo.STOP_REASON_CANCELLED_BY_APP)
        for (scheduler in workManager.schedulers) {
            scheduler.cancel(workSpecId)
        }
    }
}
