/*
 * The part of a disk LRU cache that its journal writer reports to: a write error on the journal
 * marks the cache as having journal errors.
 */
package app.chat

import java.io.IOException

/** Дисковый кэш: признак ошибок записи журнала. */
class DiskLruCache {
    var hasJournalErrors = false

    fun onJournalError(e: IOException) {
        hasJournalErrors = true
    }
}
