/*
 * Uploads a chat photo as multipart; the caller builds the file, kind and name parts, and only the
 * conversation id is turned into a part here.
 */
package ru.belvoro.app.data

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun SocialRepository.uploadChatPhotoAsset(
    file: MultipartBody.Part,
    conversationId: String,
    kindBody: RequestBody,
    nameBody: RequestBody,
) = net.socialApi.uploadChatPhoto(
    file = file,
    conversationIdBody = conversationId.toRequestBody(null),
    kindBody = kindBody,
    nameBody = nameBody,
)
