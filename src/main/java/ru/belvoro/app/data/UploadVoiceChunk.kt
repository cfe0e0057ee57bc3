/*
 * Uploads one multipart chunk for a session, sending the offset's current value as a text part
 * with no media type, and returns the updated session.
 */
package ru.belvoro.app.data

import kotlin.jvm.internal.Ref
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun SocialRepository.uploadVoiceChunk(
    session: VideoSession,
    offset: Ref.IntRef,
    chunk: MultipartBody.Part,
): VideoSession = net.socialApi.uploadVoiceChunk(session.id, offset.element.toString().toRequestBody(null), chunk)
