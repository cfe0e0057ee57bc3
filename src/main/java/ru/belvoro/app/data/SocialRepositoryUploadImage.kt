/*
 * Uploads raw image bytes as a multipart form part named "file" and returns the URL reported by
 * the API.
 */
package ru.belvoro.app.data

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun SocialRepository.uploadImage(
    bytes: ByteArray,
    mime: String,
    name: String,
): String {
    // The size check runs before any request is built: 10 × 1024 × 1024 is 10,485,760 bytes, so a
    // 10,485,761-byte image throws ApiException 413.
    if (bytes.size > 10 * 1024 * 1024) throw ApiException(413, "Фото больше 10 МБ")
    // An unparseable mime string yields a null media type, so the part is sent without a content
    // type.
    val body = bytes.toRequestBody(mime.toMediaTypeOrNull())
    val part =
        MultipartBody.Part.createFormData(
            "file",
            name,
            body,
        )
    return net.socialApi.uploadImage(part).url
}
