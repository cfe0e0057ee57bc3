package app.voice

import androidx.work.Logger

/** Файлы базы WorkManager: тег журнала и суффиксы сопутствующих файлов базы. */
object WorkDatabaseFiles {
    val TAG = Logger.tagWithPrefix("WrkDbPathHelper")
    val suffixes = arrayOf("-journal", "-shm", "-wal")
}
