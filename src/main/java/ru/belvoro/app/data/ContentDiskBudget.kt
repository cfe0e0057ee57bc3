/*
 * Keeps cached post videos, images and stored content within a disk budget. trim totals the
 * matching files in three folders and derives an allowance from that total and the free space. It
 * then deletes the oldest files until the total fits. Runs are throttled by a shared timestamp,
 * guarded by the object's lock.
 */
package ru.belvoro.app.data

import android.content.Context
import java.io.File

object ContentDiskBudget {
    private const val LIMIT = 5_000_000_000L
    private const val RESERVE = 2_000_000_000L
    private const val TRIM_INTERVAL = 5_000L
    private var lastTrim = 0L
    data class Entry(val file: File, val touched: Long, val bytes: Long)

    // Content may use what it already holds plus the free space, minus a reserve, capped at LIMIT.
    internal fun allowance(size: Long, free: Long) =
        (size + free - RESERVE).coerceAtLeast(0L).coerceAtMost(LIMIT)

    // Content files: json, image and size files, and numbered video ranges under post-video-ranges.
    fun isContentFile(root: File, file: File): Boolean =
        file.isFile && (file.extension == "json" || file.extension == "image" || file.extension == "size" || root.name == "post-video-ranges" && file.extension.toLongOrNull() != null)

    @Synchronized
    fun trim(context: Context) {
        val now = System.currentTimeMillis()
        val free = context.cacheDir.usableSpace
        /**
         * Skips only when the last run was under five seconds ago and free space still exceeds the
         * reserve, so low space always forces a scan.
         */
        if (now - lastTrim < TRIM_INTERVAL && free > RESERVE) return
        lastTrim = now
        val folders = listOf(
            File(context.cacheDir, "post-video-ranges"),
            File(context.cacheDir, "post-images"),
            File(context.noBackupFilesDir, "belvoro-content")
        )
        val files = folders.flatMap { root ->
            root.walkTopDown()
                .filter { isContentFile(root, it) }
                .map { Entry(it, it.lastModified(), it.length()) }
                .toList()
        }
        var size = files.sumOf { it.bytes }
        /**
         * Example: 3 GB held and 1 GB free gives an allowance of 2 GB, so about 1 GB must go.
         */
        val limit = allowance(size, free)
        if (size <= limit) return
        // Oldest first; files modified since they were listed are left alone.
        for (entry in files.sortedBy { it.touched }) {
            if (size <= limit) break
            val touched = entry.file.lastModified()
            // A failed delete leaves size unchanged, and the loop moves on to the next file.
            if (touched == entry.touched && entry.file.delete()) size -= entry.bytes
        }
    }
}
