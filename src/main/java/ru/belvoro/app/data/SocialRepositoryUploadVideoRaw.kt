/*
 * Uploads an in-memory video as a chunked session and reports progress as a whole percentage. It
 * checks the size and creates the session, falling back to video/mp4 when the MIME type is blank.
 * It then posts 4 MiB slices, each tagged with its start offset, and moves forward to the position
 * the server reports. Finally it completes the session and returns the result.
 */
package ru.belvoro.app.data

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun uploadVideoRawChunks(
    bytes: ByteArray,
    repository: SocialRepository,
    name: String,
    mime: String,
    onProgress: (Int) -> Unit,
): VideoDone {
    if (bytes.isEmpty()) throw ApiException(400, "Пустой файл")
    if (bytes.size > 1_073_741_824) {
        throw ApiException(413, "Видео больше 1 ГБ")
    }
    val api = repository.net.socialApi
    val mimeSafe = mime.ifBlank { "video/mp4" }
    val session = api.createVideo(VideoCreateBody(name, mimeSafe, bytes.size.toLong()))
    val chunkSize = 4 * 1024 * 1024
    var offset = 0
    while (offset < bytes.size) {
        // A 10 MiB array is sent as the slices [0,4), [4,8) and [8,10) MiB.
        val end = minOf(offset + chunkSize, bytes.size)
        val slice = bytes.copyOfRange(offset, end)
        val part = MultipartBody.Part.createFormData(
            "chunk",
            "chunk",
            slice.toRequestBody("application/octet-stream".toMediaTypeOrNull()),
        )
        val offsetPart = offset.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val resp = repository.net.socialApi.videoChunk(session.id, part, offsetPart)
        // Prefer the server's offset, fall back to its received count, never go backwards.
        offset = (if (resp.offset > 0L) resp.offset else resp.bytesReceived).toInt().coerceAtLeast(end)
        // Widening to Long keeps offset times 100 from overflowing Int near 1 GiB. After 4 MiB of
        // 10 MiB it reports 40.
        onProgress((offset.toLong() * 100 / bytes.size).toInt().coerceIn(0, 100))
    }
    return repository.net.socialApi.completeVideo(session.id)
}
