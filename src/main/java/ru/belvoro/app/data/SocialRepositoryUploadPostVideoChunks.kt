/*
 * Streams a local file into an open video session in chunks of up to 4 MiB, starting from the
 * larger of the session's offset and received-byte count. Each chunk is sent with its start
 * offset. The server's reply must confirm exactly the new position before progress is reported.
 */
package ru.belvoro.app.data

import java.io.File
import java.io.RandomAccessFile

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun uploadPostVideoChunks(
    file: File,
    session: VideoSession,
    size: Long,
    repository: SocialRepository,
    progress: suspend (Long) -> Unit,
) {
    RandomAccessFile(file, "r").use { raf ->
        // Resume from whatever the server has already received.
        var offset = maxOf(session.offset, session.bytesReceived)
        require(offset in 0..size)
        raf.seek(offset)
        while (offset < size) {
            // A 10 MiB file starting at zero sends chunks of 4, 4 and 2 MiB.
            val n = minOf(4194304L, size - offset).toInt()
            val buf = ByteArray(n)
            raf.readFully(buf)
            val filePart = MultipartBody.Part.createFormData(
                "chunk",
                "chunk",
                buf.toRequestBody("application/octet-stream".toMediaTypeOrNull()),
            )
            val offsetPart = offset.toString().toRequestBody("text/plain".toMediaTypeOrNull())
            val resp = repository.net.socialApi.videoChunk(session.id, filePart, offsetPart)
            offset += n
            val serverAt = maxOf(resp.offset, resp.bytesReceived)
            // A mismatch throws and stops the loop, so no later chunk is sent.
            check(serverAt == offset) { "Сервер не подтвердил загрузку части видео" }
            progress(offset)
        }
    }
}
