/*
 * The parts of the transport event database that its maintenance jobs use: the database itself,
 * the wall clock, the clean-up age, the dropped-event counters and a cursor helper that always
 * closes its cursor.
 */
package persistence

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.time.Clock

/** База событий транспорта для задач обслуживания. */
class LocalEventStore(private val openHelper: SQLiteOpenHelper, val clock: Clock, val config: Config) {

    /** Настройки хранилища: возраст, после которого события удаляются. */
    class Config(val eventCleanUpAge: Long)

    fun database(): SQLiteDatabase = openHelper.writableDatabase

    /** Adds count to the dropped events of the log source for the reason, creating the row once. */
    fun recordDroppedEvents(count: Int, reason: LogEventDropped.Reason, logSource: String) {
        val db = database()
        db.beginTransaction()
        try {
            val args = arrayOf(logSource, reason.number.toString())
            val exists = readCursor(db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", args)) {
                it.count > 0
            }
            if (exists) {
                db.execSQL(
                    "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
                    arrayOf<Any>(count, logSource, reason.number)
                )
            } else {
                val values = ContentValues()
                values.put("log_source", logSource)
                values.put("reason", reason.number)
                values.put("events_dropped_count", count)
                db.insert("log_event_dropped", null, values)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        /** Reads the cursor with the callback and closes it, whatever the callback does. */
        fun <T> readCursor(cursor: Cursor, callback: (Cursor) -> T): T = cursor.use(callback)
    }
}
