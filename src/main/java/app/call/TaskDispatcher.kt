/*
 * Bundles several unrelated callbacks in one class: kind and the casts applied to target decide
 * which path runs, so target must have the type the called method or branch expects, or a
 * ClassCastException follows. send posts a gzip-compressed JSON body and turns every outcome into
 * a BackendResponse of status code, optional redirect URL and wait time. execute runs one job against a
 * LocalEventStore inside a database transaction, or reschedules stored targets. The create
 * overloads, onActivityResult and dispose each use target directly and ignore most of the other
 * paths.
 */
package app.call

import android.content.Context
import android.util.Log
import androidx.compose.runtime.State
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import callbacks.StoreCallback
import coil.EventListener
import coil.request.ImageRequest
import com.google.android.datatransport.cct.internal.LogResponse
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.firebase.encoders.EncodingException
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import persistence.LocalEventStore
import ru.belvoro.app.push.IncomingCallActivity
import snapshot.SnapshotGlobals
import transport.backend.BackendRequest
import transport.backend.BackendResponse
import transport.backend.EventBackend
import upload.ContextRescheduler
import upload.EventUploader

/** Общий объект нескольких обратных вызовов: [kind] выбирает ветку, [target] — объект, с которым она работает. */
class TaskDispatcher(val kind: Int, val target: Any?) :
    SupportSQLiteOpenHelper.Factory, EventListener.Factory, SynchronizationGuard.CriticalSection<Any?> {

    /**
     * Fixes kind at 2 and stores the observer as target, which dispose later removes from the
     * shared collection.
     */
    constructor(observer: Function2<*, *, *>) : this(2, observer)

    /**
     * Expects input to be a BackendRequest and target an EventBackend. Connection and encoding
     * failures are not thrown; they come back as code 500 or 400 with no URL and zero wait.
     * 301/302/307 return the Location URL, other non-200 codes return only the code, and 200
     * returns the parsed wait time.
     */
    fun send(input: Any?): BackendResponse {
        val request = input as BackendRequest
        val backend = target as EventBackend
        val url = request.url
        val tag = "TRuntime." + "CctTransportBackend"
        // The isLoggable check means the message is only formatted when INFO logging is enabled
        // for this tag.
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        val connection = request.url.openConnection() as HttpURLConnection
        connection.connectTimeout = 30000
        connection.readTimeout = backend.readTimeout
        connection.doOutput = true
        // Redirects are not followed automatically, so the 3xx branch below can pass the Location
        // back to the caller.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
        // This header matches the GZIPOutputStream used for the body below. Accept-Encoding lets
        // the server compress the reply, which is unpacked further down.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.apiKey
        // The key header is sent only when the request carries a key.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // The nested use blocks close the gzip stream first, which writes its trailer, and
            // then the connection stream, so the body is complete before the response is read.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { stream ->
                    backend.encoder.encode(request.body, BufferedWriter(OutputStreamWriter(stream)))
                }
            }
        } catch (e: ConnectException) {
            // The handler order matters: this exception and UnknownHostException are IOException
            // subclasses, so catching IOException first would report connection failures as 400
            // instead of 500.
            Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return BackendResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return BackendResponse(500, null, 0L)
        } catch (e: EncodingException) {
            Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return BackendResponse(400, null, 0L)
        } catch (e: IOException) {
            Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return BackendResponse(400, null, 0L)
        }
        // This call sits outside the try, so an IOException raised while reading the status
        // propagates to the caller.
        val responseCode = connection.responseCode
        val statusTag = "TRuntime." + "CctTransportBackend"
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        Logging.d("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        Logging.d("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
        // For example, a 307 response with a Location header yields BackendResponse(307, URL(location), 0).
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            val location = connection.getHeaderField("Location")
            return BackendResponse(responseCode, URL(location), 0L)
        }
        if (responseCode != 200) {
            // For example, a 503 response yields BackendResponse(503, null, 0) and the body is never read.
            return BackendResponse(responseCode, null, 0L)
        }
        connection.inputStream.use { inputStream ->
            val body = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                GZIPInputStream(inputStream)
            } else {
                inputStream
            }
            body.use { stream ->
                val nextRequestMillis = LogResponse.fromJson(BufferedReader(InputStreamReader(stream))).nextRequestWaitMillis
                return BackendResponse(responseCode, null, nextRequestMillis)
            }
        }
    }

    /** Убирает сохранённого наблюдателя из общего списка под блокировкой. */
    fun dispose() {
        val observer = target
        // The collection is replaced by a new one without the observer while the shared lock is
        // held. An observer that is absent leaves the contents unchanged.
        synchronized(SnapshotGlobals.lock) {
            SnapshotGlobals.applyObservers = SnapshotGlobals.applyObservers - observer
        }
    }

    /**
     * Target must be an EventListener; it and the request are passed on unchanged.
     */
    override fun create(request: ImageRequest): EventListener {
        return target as EventListener
    }

    @Suppress("UNCHECKED_CAST")
    fun onActivityResult(result: Any?) {
        // Kind 0 routes the Boolean permission result to the activity's microphone callbacks. Any
        // other kind invokes the function currently held in the State, so the latest lambda
        // receives the result.
        when (kind) {
            0 -> {
                val granted = result as Boolean
                val activity = target as IncomingCallActivity
                if (granted) {
                    activity.calls.onMicPermissionGranted()
                } else {
                    activity.calls.onMicPermissionDenied()
                }
            }
            else -> (target as State<(Any?) -> Any?>).value.invoke(result)
        }
    }

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val context = target as Context
        val callback = configuration.callback
        val name = configuration.name
        // A null or empty name throws, for example configuration.name = "" leads to an
        // IllegalArgumentException before any helper is built.
        if (name == null || name.isEmpty()) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback)
                .noBackupDirectory(true).allowDataLossOnRecovery(true).build()
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun execute(): Any? {
        // Target type follows kind: 6 and 7 expect a LocalEventStore, 8 an EventUploader, and
        // anything else a ContextRescheduler.
        when (kind) {
            6 -> {
                val store = target as LocalEventStore
                // The builder starts empty (no window, no source metrics, empty namespace) and the
                // row callback fills it through the map.
                val builder = ClientMetrics.newBuilder()
                builder.setWindow(null)
                builder.setLogSourceMetricsList(ArrayList())
                builder.setGlobalMetrics(null)
                builder.setAppNamespace("")
                val map = HashMap<Any?, Any?>()
                val database = store.database()
                // Each branch follows the same pattern: setTransactionSuccessful runs only after
                // the work succeeds, and endTransaction runs in finally. An exception therefore
                // rolls the work back and propagates.
                database.beginTransaction()
                val report = try {
                    val loaded = LocalEventStore.readCursor(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        StoreCallback(store, map, builder, 4)
                    ) as ClientMetrics
                    database.setTransactionSuccessful()
                    loaded
                } finally {
                    database.endTransaction()
                }
                return report
            }
            7 -> {
                val store = target as LocalEventStore
                // The cutoff is now minus the clean-up age. For example, now 1_000_000 and age
                // 600_000 give 400_000, and only rows strictly older than that are counted and
                // deleted.
                val cutoff = store.clock.time - store.config.eventCleanUpAge
                val database = store.database()
                database.beginTransaction()
                val numberOfEventsDeleted = try {
                    val cutoffArgs = arrayOf(cutoff.toString())
                    // Dropped counts are recorded per transport before the delete, in the same
                    // transaction, so they match the rows removed.
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        cutoffArgs
                    )
                    try {
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            store.recordDroppedEvents(count, LogEventDropped.Reason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        // The cursor is closed even if recording a drop throws.
                        cursor.close()
                    }
                    // The same argument array is reused, so the delete uses exactly the cutoff
                    // that was counted; it returns the number of rows removed.
                    val deleted = database.delete("events", "timestamp_ms < ?", cutoffArgs)
                    database.setTransactionSuccessful()
                    deleted
                } finally {
                    database.endTransaction()
                }
                return numberOfEventsDeleted
            }
            8 -> {
                val store = (target as EventUploader).eventStore as LocalEventStore
                val database = store.database()
                database.beginTransaction()
                try {
                    // Clearing the drop counters and stamping the upload time share one
                    // transaction, so either both persist or neither does.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.time)
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }
            else -> {
                val rescheduler = target as ContextRescheduler
                // Every target the store returns is handed to the scheduler. An empty result
                // schedules nothing, and the branch always returns null.
                val targets: Iterable<TransportContext> = rescheduler.store.loadActiveContexts()
                for (transportTarget in targets) {
                    rescheduler.scheduler.schedule(transportTarget, 1, false)
                }
                return null
            }
        }
    }
}
