/*
 * Serves a remote video to MediaPlayer as a MediaDataSource by fetching fixed 512 KiB chunks with
 * HTTP Range requests. readAt splits each read across chunk boundaries and calls readChunk for
 * each chunk. readChunk first tries a one-chunk memory slot, then a disk cache keyed by a SHA-256
 * of the account and URL, and only then the network. Every instance shares the disk entries
 * through the companion's lock and expiry map, and getSize reports the total size learned from any
 * chunk.
 */
package app.chat

import android.content.Context
import android.media.MediaDataSource
import ru.belvoro.app.data.ContentDiskBudget
import java.io.DataInputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.security.MessageDigest

class RangedVideoDataSource(
    private val context: Context,
    account: String,
    private val url: String,
    private val authorization: String,
) : MediaDataSource() {
    @Volatile private var closed = false
    /** Set once a chunk could not be fetched, so the player can fall back to a plain URL source. */
    @Volatile private var failed = false
    private val cacheDir = File(context.cacheDir, "post-video-ranges")
    /**
     * Hex digest of the account and URL joined by a newline, so the same URL under different
     * accounts gets separate cache files.
     */
    private val cacheKey = MessageDigest.getInstance("SHA-256")
        .digest("$account\n$url".toByteArray())
        .joinToString("") { "%02x".format(it) }
    /**
     * Stays -1 until a chunk is fetched or loaded from disk; getSize reads chunk 0 to learn it.
     */
    private var totalSize = -1L
    /**
     * Holds only the most recently read chunk, so repeated reads inside one chunk skip both disk
     * and network.
     */
    private var cachedChunk: Pair<Long, ByteArray>? = null

    @Throws(IOException::class)
    private fun readChunk(index: Long): ByteArray {
        cachedChunk?.takeIf { it.first == index }?.let { return it.second }
        val chunkFile = File(cacheDir, "$cacheKey.$index")
        val sizeFile = File(cacheDir, "$cacheKey.size")
        synchronized(cacheLock) {
            val cachedTotal = sizeFile.takeIf { it.isFile }?.readText()?.toLongOrNull()
            // The length this chunk must have given the recorded total. With a total of 1,000,000,
            // chunk 1 expects 1,000,000 − 524,288 = 475,712 bytes, while chunk 2 gets 0, which
            // forces a network fetch.
            val expectedLength = cachedTotal?.let { maxOf(0L, minOf(it - index * CHUNK_SIZE, CHUNK_SIZE)) }
            // The expiry map lives only in memory, so after a process restart no disk chunk is
            // reused until a fresh download sets this key again.
            val ttlValid = (expiryByHash[cacheKey] ?: 0L) > System.currentTimeMillis()
            if (ttlValid && expectedLength != null && expectedLength > 0L
                && chunkFile.length() == expectedLength
                && System.currentTimeMillis() - chunkFile.lastModified() < 86_400_000L
            ) {
                return chunkFile.readBytes().also {
                    totalSize = cachedTotal!!
                    cachedChunk = index to it
                }
            }
        }
        val start = index * CHUNK_SIZE
        val end = start + CHUNK_SIZE - 1
        val connection = (ru.belvoro.app.data.BackendOverride.url(url).openConnection() as HttpURLConnection).apply {
            instanceFollowRedirects = false
            connectTimeout = 8000
            readTimeout = 12_000
            setRequestProperty("Range", "bytes=$start-$end")
            setRequestProperty("Accept-Encoding", "identity")
            setRequestProperty("Authorization", authorization)
        }
        try {
            // Any status other than 206 is rejected, including a redirect, since following is off;
            // a full-body response is never taken as a chunk.
            if (connection.responseCode != 206) throw IOException("Сервер не поддерживает загрузку диапазона")
            val match = Regex("""bytes ([0-9]+)-([0-9]+)/([0-9]+)""")
                .find(connection.getHeaderField("Content-Range").orEmpty())
                ?: throw IOException("Некорректный диапазон видео")
            val actualStart = match.groupValues[1].toLong()
            val actualEnd = match.groupValues[2].toLong()
            val actualTotal = match.groupValues[3].toLong()
            // The server must return exactly the requested start and end, clipped to the last
            // byte; for the final chunk the end is total − 1.
            if (actualStart != start || actualEnd != minOf(actualTotal - 1, end) || actualEnd < start) {
                throw IOException("Некорректный размер части видео")
            }
            val bytes = ByteArray((actualEnd - actualStart + 1).toInt())
            // readFully throws EOFException if the body is shorter than Content-Range claimed.
            DataInputStream(connection.inputStream).use { it.readFully(bytes) }
            totalSize = actualTotal
            cachedChunk = index to bytes
            synchronized(cacheLock) {
                val now = System.currentTimeMillis()
                // Each successful download extends this key's disk-cache validity by five minutes.
                expiryByHash[cacheKey] = now + 300_000L
                // Disk errors are swallowed; the downloaded bytes are still returned.
                runCatching {
                    cacheDir.mkdirs()
                    // The temp-file-then-rename step keeps partial writes out of the chunk name,
                    // and the size file is written only after a successful rename.
                    val temporary = File.createTempFile("range-", ".tmp", cacheDir)
                    try {
                        temporary.writeBytes(bytes)
                        if (temporary.renameTo(chunkFile)) sizeFile.writeText(actualTotal.toString())
                    } finally {
                        // After a successful rename the temp path no longer exists, so this only
                        // removes leftovers from a failed write or rename.
                        temporary.delete()
                    }
                    // Expired keys are pruned at most once every five seconds across all
                    // instances.
                    if (now - lastTrimTime >= 5000L) {
                        lastTrimTime = now
                        expiryByHash.entries.removeAll { it.value < now }
                    }
                }
            }
            runCatching { ContentDiskBudget.trim(context) }
            return bytes
        } catch (e: IOException) {
            failed = true
            throw e
        } finally {
            connection.disconnect()
        }
    }
    override fun close() { closed = true }
    fun playbackFailure(): Boolean = failed
    fun mergedHttpHeaders(): Map<String, String> = mapOf("Authorization" to authorization)
    @Synchronized
    @Throws(IOException::class)
    override fun getSize(): Long {
        if (closed) return -1L
        // The first size query reads chunk 0, over the network if it is not cached.
        if (totalSize < 0L) readChunk(0L)
        return totalSize
    }
    @Synchronized
    @Throws(IOException::class)
    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        if (size == 0) return 0
        // Positions at or past the end return -1 as end of stream.
        if (closed || position !in 0 until getSize()) return -1
        val wanted = minOf(size.toLong(), totalSize - position).toInt()
        var copied = 0
        while (copied < wanted && !closed) {
            val source = position + copied
            val bytes = readChunk(source / CHUNK_SIZE)
            // For example, position 600,000 falls in chunk 1 at offset 600,000 − 524,288 = 75,712;
            // a read crossing the chunk end loops into the next chunk.
            val localOffset = (source % CHUNK_SIZE).toInt()
            val block = minOf(wanted - copied, bytes.size - localOffset)
            // Without this check, a chunk shorter than the offset into it would make the loop spin
            // forever.
            if (block <= 0) throw IOException("Часть видео недоступна")
            System.arraycopy(bytes, localOffset, buffer, offset + copied, block)
            copied += block
        }
        // Zero copied bytes can only happen when the source is closed mid-read, and is reported as
        // -1.
        return copied.takeIf { it > 0 } ?: -1
    }

    companion object {
        private const val CHUNK_SIZE = 512L * 1024L
        private val cacheLock = Any()
        private val expiryByHash = mutableMapOf<String, Long>()
        private var lastTrimTime = 0L
    }
}
