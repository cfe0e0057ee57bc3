/*
 * Kind 4 reads the rows of log_event_dropped (log source, reason, count) into the map, one list of
 * drops per log source, and returns the report the builder makes with them.
 */
package callbacks

import android.database.Cursor
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics
import persistence.LocalEventStore

/** Читает строки хранилища событий в отчёт. */
class StoreCallback(
    val store: LocalEventStore,
    val map: HashMap<Any?, Any?>,
    val builder: ClientMetrics.Builder,
    val kind: Int
) : (Cursor) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(cursor: Cursor): Any? {
        while (cursor.moveToNext()) {
            val logSource = cursor.getString(0)
            val reason = LogEventDropped.Reason.entries.firstOrNull { it.number == cursor.getInt(1) }
                ?: LogEventDropped.Reason.REASON_UNKNOWN
            val dropped = LogEventDropped.newBuilder().setReason(reason).setEventsDroppedCount(cursor.getLong(2)).build()
            (map.getOrPut(logSource) { ArrayList<LogEventDropped>() } as MutableList<LogEventDropped>).add(dropped)
        }
        for ((logSource, drops) in map) {
            builder.addLogSourceMetrics(
                LogSourceMetrics.newBuilder().setLogSource(logSource as String)
                    .setLogEventDroppedList(drops as List<LogEventDropped>).build()
            )
        }
        return builder.build()
    }
}
