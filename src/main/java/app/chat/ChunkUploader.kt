/*
 * Stages attachments sent as base64 chunks in temporary files under dir, then uploads them and
 * writes the results into a post payload. A session opens with a start operation and grows through
 * in-order chunk operations. uploadSections then reads the sessions and checks every referenced
 * file before it sends any bytes. handleOperation and deleteAll lock the instance, while
 * uploadSections works on a copy of the session map.
 */
package app.chat

import android.media.MediaMetadataRetriever
import android.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.regex.Pattern

class ChunkUploader(private val dir: File) {
    /**
     * Keyed by the client's session id and capped at 32 entries by the start check; guard every
     * access with the instance lock.
     */
    private val sessions: MutableMap<String, StagedAttachment> = LinkedHashMap()

    @Synchronized
    @Throws(IOException::class, JSONException::class)
    fun handleOperation(operation: JSONObject) {
        // optString yields an empty string when id is absent, which fails the start pattern and
        // the chunk lookup.
        val id = operation.optString("id")
        when (operation.getString("op")) {
                "start" -> {
                    // The id must be 36 characters of lowercase hex digits and hyphens and must
                    // not already be open.
                    require(Pattern.compile("[a-f0-9-]{36}").matcher(id).matches() && id !in sessions && sessions.size < 32)
                    val size = operation.getLong("size")
                    val mime = operation.getString("mime")
                    // Video may declare up to 1024 MiB and images up to 10 MiB (10,485,760 bytes);
                    // any other mime type throws.
                    val limit = when {
                        mime.startsWith("video/") -> 1024L * 1_048_576
                        mime.startsWith("image/") -> 10L * 1_048_576
                        else -> error("Этот тип вложения не поддерживается")
                    }
                    require(size in 1..limit) { "Файл превышает допустимый размер или пуст" }
                    // Free space is compared with the declared size only here, not again as chunks
                    // arrive.
                    require(size <= dir.usableSpace) { "Недостаточно места для подготовки файла" }
                    // Keeps at most 200 characters and strips CR and LF; a blank result falls back
                    // to "attachment".
                    val rawName = operation.optString("name").take(200).replace(Regex("[\\r\\n]"), "")
                    sessions[id] = StagedAttachment(
                        File.createTempFile("post-media-", ".part", dir),
                        size,
                        rawName.ifBlank { "attachment" },
                        mime,
                    )
                }
                "chunk" -> {
                    val entry = checkNotNull(sessions[id])
                    val offset = operation.getLong("offset")
                    // Each chunk must start exactly at the current file length, so gaps, repeats
                    // and reordering are rejected. For a 600,000-byte file holding two
                    // 262,144-byte chunks, the next chunk must use offset 524,288 and carry at
                    // most 75,712 bytes.
                    val bytes = Base64.decode(operation.getString("data"), Base64.NO_WRAP)
                    require(
                        offset == entry.file.length() &&
                            bytes.size in 1..(256 * 1024) &&
                            bytes.size <= entry.size - offset,
                    )
                    // Append mode, so each accepted chunk extends the file.
                    FileOutputStream(entry.file, true).use { it.write(bytes) }
                }
                "cancel" -> deleteAll()
                else -> error("Неизвестная операция загрузки")
        }
    }

    @Synchronized
    fun deleteAll() {
        // A cancel operation comes here regardless of its id, so every session's file is deleted,
        // not just one.
        sessions.values.forEach { it.file.delete() }
        sessions.clear()
    }

    suspend fun uploadSections(payload: JSONObject, repository: AuthRepository, progress: (Int) -> Unit) {
        val staged = synchronized(this) { sessions.toMap() }
        val sections = payload.getJSONArray("sections")
        // Removed from the payload so the local id is never sent; a non-blank string names a
        // staged image.
        var cover: Any? = payload.remove("localCover")
        val attachments = (0 until sections.length())
            .map { sections.getJSONObject(it) }
            .mapNotNull { section ->
                val id = section.optString("localFile")
                if (id.isBlank()) return@mapNotNull null
                val type = section.getString("type")
                val entry = checkNotNull(staged[id]) { "Файл не найден" }
                // A file counts only when its length equals the declared size and its mime prefix
                // matches the section type, for example type "video" requires "video/…".
                check(
                    entry.file.length() == entry.size &&
                        entry.mime.startsWith("$type/"),
                ) { "Файл повреждён или имеет неподходящий формат" }
                section to entry
            }
        val coverEntry = (cover as? String)?.takeIf(String::isNotBlank)?.let { coverId ->
            checkNotNull(staged[coverId]) { "Файл не найден" }.also {
                check(it.file.length() == it.size && it.mime.startsWith("image/")) {
                    "Файл повреждён или имеет неподходящий формат"
                }
            }
        }
        // All checks finish before the first upload, so an unreadable video throws before any
        // network call.
        withContext(Dispatchers.IO) {
            // Make sure every video file can be read before anything is uploaded.
            attachments.forEach { (section, entry) ->
                if (section.getString("type") == "video") {
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(entry.file.absolutePath)
                        // A missing duration throws; release runs either way.
                        checkNotNull(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    } finally {
                        retriever.release()
                    }
                }
            }
        }
        // Reads the whole file into memory on the IO dispatcher; used for the cover and for
        // non-video sections.
        suspend fun uploadAttachment(entry: StagedAttachment): Any? = uploadFile(repository, entry)
        // Progress is weighted by declared bytes; the floor of 1 avoids dividing by zero when
        // nothing is staged.
        val total = (attachments.sumOf { it.second.size } + (coverEntry?.size ?: 0L)).coerceAtLeast(1L)
        var done = 0L
        progress(0)
        // The cover goes first. With a 2 MiB cover and an 8 MiB video, progress reads 20 after the
        // cover.
        coverEntry?.let { payload.put("coverUrl", uploadAttachment(it)); done += it.size; progress((done * 100 / total).toInt()) }
        attachments.forEach { (section, entry) ->
            section.remove("localFile")
            if (section.getString("type") == "video") {
                // The callback adds bytes sent to bytes already finished: 2 MiB done plus 4 MiB
                // sent of 10 MiB reports 60.
                val uploadedBefore = done
                val scaledProgress: suspend (Long) -> Unit = { sentBytes ->
                    progress(((uploadedBefore + sentBytes) * 100 / total).toInt())
                }
                val result = repository.socialRepository.uploadPostVideo(entry.file, entry.name, entry.mime, scaledProgress)
                val id = result.videoAsset?.id ?: result.videoAssetId
                val url = result.url ?: result.publicUrl
                // Either a non-blank asset id or a non-blank url is enough; content gets the url,
                // or an empty string.
                check(!id.isNullOrBlank() || !url.isNullOrBlank()) { "Сервер не вернул загруженное видео" }
                id?.takeIf(String::isNotBlank)?.let { section.put("videoAssetId", it) }
                section.put("content", url.orEmpty())
            } else {
            section.put("content", uploadAttachment(entry))
            }
            done += entry.size
            progress((done * 100 / total).toInt())
        }
    }

    companion object {
        @JvmStatic
        suspend fun uploadFile(repository: AuthRepository, entry: StagedAttachment): Any? = repository.socialRepository.uploadImage(
            @Suppress("UNCHECKED_CAST")
            withContext(Dispatchers.IO, ReadEntryBytesAction(entry, null) as suspend CoroutineScope.() -> ByteArray),
            entry.name,
            entry.mime,
        )
    }
}

/** One staged attachment: its temporary file, the declared size, the file name and the mime type. */
class StagedAttachment(val file: File, val size: Long, val name: String, val mime: String)
