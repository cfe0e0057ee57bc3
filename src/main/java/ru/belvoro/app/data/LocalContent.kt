/*
 * Stores serialized values as one JSON file per user and key, gated by a session check. Callers
 * take a Session from session() and pass it to read, write or remove. Each of those switches to
 * the IO dispatcher, takes the shared mutex and acts only if the session's user and generation are
 * still current. clear() takes the same mutex, so it never interleaves with a read or write, and
 * every session captured before it is rejected afterwards.
 */
package ru.belvoro.app.data

import android.content.Context
import android.util.AtomicFile
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import java.io.File
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton

// Cached content is stored per user under the no-backup directory. File names are SHA-256
// hashes of the user id and the key.
// Every read/write re-checks the session against the token store; clear() bumps the
// generation, so any session taken before it is no longer valid.
@Singleton
class LocalContent @Inject constructor(
    @ApplicationContext private val context: Context,
    private val tokens: TokenStore
) {
    /**
     * Compared by value in valid(): a session captured with generation 3 stops working as soon as
     * clear() moves generation to 4.
     */
    data class Session(val userId: String, val generation: Long)

    /**
     * Volatile because session() reads it without the mutex while clear() increments it under the
     * mutex.
     */
    @Volatile
    private var generation = 0L
    private val root = File(context.noBackupFilesDir, "belvoro-content")
    private val lock = Mutex()

    private fun digest(value: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(value.toByteArray())
        // Each byte becomes two lowercase hex digits, so a SHA-256 digest always yields a
        // 64-character name.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    private fun file(session: Session, key: String) =
        File(File(root, digest(session.userId)), "${digest(key)}.json")

    /**
     * A user switch, a sign-out or a clear() since the session was taken each make this false.
     */
    private fun valid(session: Session) =
        session.generation == generation && session.userId == tokens.userId() && tokens.signedIn()

    // Invalidates all sessions taken so far and deletes everything cached on disk.
    suspend fun clear(): Boolean =
        withContext(Dispatchers.IO) {
            lock.withLock {
                // The increment happens under the mutex, so any read or write queued behind
                // clear() fails its generation check.
                generation++
                root.deleteRecursively()
            }
        }

    suspend fun <T> read(session: Session?, key: String, serializer: KSerializer<T>): T? =
        withContext(Dispatchers.IO) {
            // Hold the lock so a read can't observe the file mid-write.
            lock.withLock {
                // Null here, a missing file and undecodable JSON all give the same null result.
                if (session == null || !valid(session)) return@withLock null
                runCatching {
                    val bytes = AtomicFile(file(session, key)).readFully()
                    AppJson.decodeFromString(serializer, String(bytes))
                }.getOrNull()
            }
        }

    // Deletes a single cached entry if the session is still current.
    suspend fun remove(session: Session?, key: String) =
        withContext(Dispatchers.IO) {
            lock.withLock {
                if (session == null || !valid(session)) return@withLock
                AtomicFile(file(session, key)).delete()
            }
        }

    // Captures the signed-in user and the current generation; null when nobody is signed in.
    fun session(): Session? {
        // A stored user id still yields null when signedIn() is false.
        val userId = tokens.userId()?.takeIf { tokens.signedIn() } ?: return null
        return Session(userId, generation)
    }

    suspend fun <T> write(session: Session?, key: String, serializer: KSerializer<T>, value: T) {
        withContext(Dispatchers.IO) {
            // Nothing is ever written without a session, and the write only lands if that exact
            // session is still current.
            lock.withLock {
                if (session == null || !valid(session)) return@withLock
                // Any exception, including the one rethrown below, is swallowed, so write returns
                // normally even when nothing was stored.
                runCatching {
                    val target = file(session, key)
                    target.parentFile?.mkdirs()
                    val json = AppJson.encodeToString(serializer, value).toByteArray()
                    // Entries larger than 2 MB are not cached.
                    if (json.size > 2_000_000) return@runCatching
                    // Atomic, so a crash mid-write can never leave a half-written file.
                    val atomic = AtomicFile(target)
                    val out = atomic.startWrite()
                    try {
                        out.write(json)
                        atomic.finishWrite(out)
                    } catch (e: Exception) {
                        // failWrite discards the partial new data and restores the previous file
                        // contents before the exception propagates.
                        atomic.failWrite(out)
                        throw e
                    }
                    // Keep only the 100 most recently modified entries of this user.
                    target.parentFile?.listFiles { f -> f.extension == "json" }
                        ?.sortedByDescending { it.lastModified() }
                        ?.drop(100)
                        ?.forEach { it.delete() }
                    // Apply the app-wide disk budget.
                    ContentDiskBudget.trim(context)
                }
            }
        }
    }
}
