/*
 * Keeps downloaded attachment bytes on disk in the app cache, one file per id, named by the hex
 * digest of that id. get and put both switch to the IO dispatcher and take the same Mutex, so
 * reads, writes and evictions through this object never overlap. get removes expired entries
 * lazily when it finds them, and put writes the new file and then trims the folder, oldest first.
 */
package ru.belvoro.app.data

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Кэш скачанных вложений переписки.
 * Ключ — SHA-256 идентификатора. TTL 7 дней; при превышении 200 МБ
 * удаляются самые старые файлы.
 */
@Singleton
class MessengerFileCache @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val root = File(context.cacheDir, "messenger-files")
    /**
     * 604,800,000 ms; age is counted from the file's last-modified time.
     */
    private val ttlMs = 7L * 24 * 60 * 60 * 1000
    /**
     * 209,715,200 bytes in total for the whole folder.
     */
    private val maxBytes = 200L * 1024 * 1024
    private val lock = Mutex()

    private fun fileFor(id: String): File {
        // Each of the 32 digest bytes becomes two lowercase hex digits, giving a 64-character
        // name; the id is encoded as UTF-8.
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(id.toByteArray())
            .joinToString("") { "%02x".format(it) }
        return File(root, digest)
    }

    suspend fun get(id: String): ByteArray? = withContext(Dispatchers.IO) {
        lock.withLock {
            val file = fileFor(id)
            if (!file.isFile) return@withLock null
            // An entry written 8 days ago (691,200,000 ms) is older than ttlMs, so it is deleted
            // here and the read misses; a read does not refresh the timestamp.
            if (System.currentTimeMillis() - file.lastModified() > ttlMs) {
                file.delete()
                return@withLock null
            }
            runCatching { file.readBytes() }.getOrNull()
        }
    }

    suspend fun put(id: String, bytes: ByteArray): Unit = withContext(Dispatchers.IO) {
        lock.withLock {
            root.mkdirs()
            val file = fileFor(id)
            // Write and eviction failures are swallowed, so put reports no errors to its caller.
            runCatching {
                file.writeBytes(bytes)
                val files = root.listFiles()?.toList().orEmpty()
                val sorted = files.sortedBy { it.lastModified() }
                var total = sorted.sumOf { it.length() }
                // Deletes from the oldest modification time until the total fits, so the file just
                // written normally goes last.
                for (f in sorted) {
                    if (total <= maxBytes) break
                    total -= f.length()
                    f.delete()
                }
            }
        }
    }
}
