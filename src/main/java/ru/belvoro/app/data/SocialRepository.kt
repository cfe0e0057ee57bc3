/*
 * A singleton repository for social, feed, group, friend and messenger calls that the app makes
 * through Network. Nearly every method is a one-line delegation wrapped in net.withSiteAuth,
 * sometimes with the arguments reordered for the matching Network method. The upload methods add
 * more work: size checks and multipart packaging, a chunked voice upload that aborts its session
 * on failure, and URL fallbacks. In every upload the asset is stored first, and it is attached to
 * recipients only after that succeeds. chatPhoto is the only user of MessengerFileCache, which it
 * reads before going to the network.
 */
package ru.belvoro.app.data

import android.net.Uri
import java.io.File
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The net property is public, so callers can reach Network directly; fileCache is private and is
 * used only by chatPhoto.
 */
@Singleton
class SocialRepository @Inject constructor(
    val net: Network,
    private val fileCache: MessengerFileCache
) {
    suspend fun contentInterests(): List<InterestDto> = net.withSiteAuth { net.contentInterests() }

    suspend fun relations(): List<RelationDto> = net.withSiteAuth { net.relations() }
    suspend fun acceptConsent(userId: String): OkBody = net.withSiteAuth { net.acceptConsent(userId) }
    suspend fun declineConsent(userId: String): OkBody = net.withSiteAuth { net.declineConsent(userId) }
    suspend fun requestConsent(userId: String): OkBody = net.withSiteAuth { net.requestConsent(userId) }
    suspend fun cancelConsent(userId: String): OkBody = net.withSiteAuth { net.cancelConsent(userId) }
    suspend fun addFriend(userId: String): OkBody = net.withSiteAuth { net.addFriend(userId) }
    suspend fun removeFriend(userId: String): OkBody = net.withSiteAuth { net.removeFriend(userId) }
    suspend fun block(userId: String): OkBody = net.withSiteAuth { net.block(userId) }
    suspend fun unblock(userId: String): OkBody = net.withSiteAuth { net.unblock(userId) }

    /**
     * Radius comes first here, but Network.people receives lat, lon, radius, so keep this mapping
     * if the parameters are reordered.
     */
    suspend fun people(
        radius: Int,
        lat: Double?,
        lon: Double?
    ): List<PersonDto> = net.withSiteAuth { net.people(lat, lon, radius) }

    /**
     * The parameters are in lat, lon, radius order, but Network.groupsNear takes radius first.
     */
    suspend fun groupsNear(
        lat: Double?,
        lon: Double?,
        radius: Int
    ): List<GroupCard> = net.withSiteAuth { net.groupsNear(radius, lat, lon) }

    suspend fun groups(
        query: String,
        lat: Double?,
        lon: Double?
    ): List<GroupCard> = net.withSiteAuth { net.groups(query, lat, lon) }

    suspend fun group(groupId: String): GroupDetail = net.withSiteAuth { net.group(groupId) }
    suspend fun join(groupId: String): OkBody = net.withSiteAuth { net.join(groupId) }
    suspend fun leave(groupId: String): OkBody = net.withSiteAuth { net.leave(groupId) }

    suspend fun posts(groupId: String): List<SocialPost> = net.withSiteAuth { net.posts(groupId) }

    /**
     * Both kind and interestSlugs are optional; null and an empty list are passed to Network
     * unchanged.
     */
    suspend fun feed(
        lat: Double?,
        lon: Double?,
        radius: Int?,
        sort: String,
        filter: String,
        kind: String? = null,
        interestSlugs: List<String> = emptyList()
    ): FeedPage = net.withSiteAuth { net.feed(lat, lon, radius, sort, filter, kind, interestSlugs) }

    suspend fun userPosts(userId: String, prev: String): FeedPage = net.withSiteAuth { net.userPosts(userId, prev) }
    suspend fun channelPage(channelId: String, prev: String): FeedPage =
        net.withSiteAuth { net.channelPage(channelId, prev) }

    suspend fun user(userId: String): PublicUser = net.withSiteAuth { net.user(userId) }
    suspend fun userGroups(userId: String): List<GroupCard> = net.withSiteAuth { net.userGroups(userId) }
    suspend fun createComment(postId: String, text: String): PostComment =
        net.withSiteAuth { net.createComment(postId, text) }

    suspend fun createPost(
        groupId: String,
        text: String,
        sections: List<PostSection>
    ): SocialPost = net.withSiteAuth { net.createPost(groupId, text, sections) }

    suspend fun getPost(postId: String): SocialPost = net.withSiteAuth { net.getPost(postId) }
    /**
     * Network.setLike takes the flag before the post id, which is the reverse of this signature.
     */
    suspend fun setLike(postId: String, value: Boolean): LikeResult = net.withSiteAuth { net.setLike(value, postId) }
    suspend fun postComments(postId: String, prev: String? = null): CommentPage =
        net.withSiteAuth { net.postComments(postId, prev) }
    suspend fun uploadImage(bytes: ByteArray, fileName: String, mime: String): String =
        net.withSiteAuth { net.uploadImage(bytes, fileName, mime) }

    /**
     * The kind "photo" matches no named branch in uploadMessengerFile, so it falls to the 10 MiB
     * limit.
     */
    suspend fun uploadChatPhoto(
        bytes: ByteArray,
        fileName: String,
        mime: String,
        tmpId: String,
        recipients: List<String>
    ): String = uploadMessengerFile(bytes, fileName, mime, tmpId, recipients, "photo")

    suspend fun uploadMessengerFile(
        bytes: ByteArray,
        fileName: String,
        mime: String,
        tmpId: String,
        recipients: List<String>,
        kind: String
    ): String {
        // The limits are binary megabytes: video is 209,715,200 bytes, file is 52,428,800, and any
        // other kind, photo included, is 10,485,760.
        val maxBytes = when (kind) {
            "video" -> 200L * 1024L * 1024L
            "file" -> 50L * 1024L * 1024L
            else -> 10L * 1024L * 1024L
        }
        // A payload of exactly maxBytes passes the check. A photo of 10,485,761 bytes throws 413
        // before any request is sent.
        if (bytes.size > maxBytes) {
            throw ApiException(413, when (kind) {
                "video" -> "Видео слишком большое"
                "file" -> "Файл слишком большой"
                else -> "Фото больше 10 МБ"
            })
        }
        // toMediaType throws IllegalArgumentException on a malformed mime string, and that happens
        // before the upload starts.
        val file = MultipartBody.Part.createFormData("file", fileName, bytes.toRequestBody(mime.toMediaType()))
        val kindBody = kind.toRequestBody("text/plain".toMediaType())
        val nameBody = fileName.toRequestBody("text/plain".toMediaType())
        val upload = net.withSiteAuth { net.uploadMessengerAsset(file, tmpId, kindBody, nameBody) }
        // The attach call receives the whole upload response and runs only after the asset is
        // stored. With no recipients, the asset is stored but not attached.
        if (recipients.isNotEmpty()) net.withSiteAuth { net.uploadMessengerAttach(upload, recipients) }
        val url = upload.url
        // Fall back to the media endpoint when the server returns no absolute URL
        var assetUrl = if (url != null && url.startsWith("http")) url
        else "https://app-server.example/api/v1/media/messenger-files/" + Uri.encode(upload.id)
        // Only file and video URLs get attachment hints. When the server omits the name or the
        // size, the local fileName and array length fill the gap.
        if (kind == "file" || kind == "video") {
            assetUrl = withAttachmentHints(
                assetUrl,
                kind,
                upload.name ?: fileName,
                upload.bytes ?: bytes.size.toLong()
            )
        }
        return assetUrl
    }

    /**
     * The file is read fully into memory on the IO dispatcher, and the upload session is opened
     * with the whole byte array.
     */
    suspend fun uploadVoice(file: File, fileName: String, recipients: List<String>): VoicePayload {
        val bytes = withContext(Dispatchers.IO) { file.readBytes() }
        val session = net.withSiteAuth { net.uploadVoiceSession(bytes, fileName) }
        val asset = try {
            // The loop starts from the offset the session reports. If that offset is already at or
            // beyond the end, or is negative, no chunks are sent and the asset is finalized
            // directly.
            var offset = session.offset.toInt()
            // Send the recording in 1 MiB chunks; the server must confirm each new offset
            while (offset >= 0 && offset < bytes.size) {
                // Each chunk is at most 1,048,576 bytes. For a 2,621,440-byte recording, the ends
                // are 1,048,576, then 2,097,152, then 2,621,440, so three chunks are sent.
                val end = minOf(offset + (1024 * 1024), bytes.size)
                val chunkBody = bytes.copyOfRange(offset, end).toRequestBody("application/octet-stream".toMediaType())
                val chunk = MultipartBody.Part.createFormData("chunk", "chunk.bin", chunkBody)
                val part = net.withSiteAuth { net.uploadVoiceChunk(session, offset, chunk) }
                // A mismatched confirmed offset throws 409 inside the try, so the catch below
                // aborts the session.
                if (part.offset != end.toLong()) throw ApiException(409, "Не удалось загрузить фрагмент записи")
                offset = end
            }
            // Finalizing the session yields the audio asset, which becomes the value of the try
            // expression.
            net.withSiteAuth { net.uploadVoiceAsset(session) }.audioAsset
        } catch (error: Exception) {
            // On cancellation the session is not aborted and the exception is simply rethrown. For
            // any other error, runCatching swallows a failing abort so that the original error is
            // the one that propagates.
            if (error !is CancellationException) {
                // Best-effort abort of the unfinished upload session
                runCatching { net.withSiteAuth { net.uploadVoiceAbort(session) } }
            }
            throw error
        }
        // Attaching happens outside the try, so a failure here leaves the finalized asset in place
        // without an abort.
        if (recipients.isNotEmpty()) net.withSiteAuth { net.uploadVoiceAttach(asset, recipients) }
        // The reported size is the local file length, not a value from the server.
        return VoicePayload(asset.id, asset.durationSec, bytes.size.toLong())
    }

    /**
     * The direct url is preferred over publicUrl. If both are null, a 500 ApiException is thrown.
     */
    suspend fun uploadVideo(
        bytes: ByteArray,
        fileName: String,
        mime: String,
        onProgress: (Int) -> Unit
    ): String = uploadVideoRaw(bytes, fileName, mime, onProgress).let { done ->
        done.url ?: done.publicUrl ?: throw ApiException(500, "Сервер не вернул URL видео")
    }

    suspend fun uploadVideoNoteAsset(
        bytes: ByteArray,
        fileName: String,
        mime: String,
        onProgress: (Int) -> Unit
    ): VideoNotePayload {
        val done = uploadVideoRaw(bytes, fileName, mime, onProgress)
        // The nested videoAsset id wins over the flat videoAssetId field. If neither is present, a
        // 500 ApiException is thrown.
        val id = done.videoAsset?.id ?: done.videoAssetId
            ?: throw ApiException(500, "Сервер не вернул videoAssetId")
        return VideoNotePayload(
            videoAssetId = id,
            byteSize = bytes.size.toLong()
        )
    }

    /**
     * Unlike the other video uploads, this one passes a File and reports progress as a number plus
     * a string.
     */
    suspend fun uploadPostVideo(
        file: File,
        fileName: String,
        mime: String,
        onProgress: (Int, String) -> Unit
    ): VideoDone = net.withSiteAuth { net.uploadPostVideo(file, fileName, mime, onProgress) }

    /**
     * Shared by uploadVideo and uploadVideoNoteAsset, which differ only in which fields of
     * VideoDone they read.
     */
    private suspend fun uploadVideoRaw(
        bytes: ByteArray,
        fileName: String,
        mime: String,
        onProgress: (Int) -> Unit
    ): VideoDone = net.withSiteAuth { net.uploadVideoMultipart(bytes, fileName, mime, onProgress) }


    /**
     * Read-through cache keyed by fileName: a hit returns without a request, and a miss fetches
     * the bytes and stores them before returning.
     */
    suspend fun chatPhoto(fileName: String): ByteArray {
        fileCache.get(fileName)?.let { return it }
        val bytes = net.withSiteAuth { net.chatPhotoBytes(fileName) }
        fileCache.put(fileName, bytes)
        return bytes
    }

    suspend fun sharePost(postId: String, text: String? = null): SocialPost =
        net.withSiteAuth { net.sharePost(postId, text) }

    suspend fun createSocialChannel(payload: JsonObject): JsonObject = net.withSiteAuth {
        net.createSocialChannel(payload)
    }

    suspend fun publicationInterests(): List<InterestDto> = net.withSiteAuth { net.publicationInterests() }

    suspend fun markPostViewed(postId: String): JsonObject = net.withSiteAuth { net.markPostViewed(postId) }

    suspend fun deletePost(postId: String): JsonObject = net.withSiteAuth { net.deletePost(postId) }

    suspend fun editSocialPost(postId: String, payload: JsonObject): SocialPost = net.withSiteAuth {
        net.editSocialPost(
            postId,
            payload
        )
    }

    suspend fun editSocialGroup(channelId: String, payload: JsonObject): JsonObject = net.withSiteAuth {
        net.editSocialGroup(
            channelId,
            payload
        )
    }

    /**
     * The response is discarded, so callers learn only whether the call returned or threw.
     */
    suspend fun deleteComment(postId: String, commentId: String) {
        net.withSiteAuth { net.deleteComment(postId, commentId) }
    }

    suspend fun publishInterfacePost(payload: JsonObject): SocialPost = net.withSiteAuth {
        net.publishInterfacePost(payload)
    }

    suspend fun friends(): List<FriendDto> = net.withSiteAuth { net.friends() }

    suspend fun presence(ids: List<String>): PresenceResponse = net.withSiteAuth { net.presence(ids) }

    suspend fun blocked(): List<BlockedUser> = net.withSiteAuth { net.blocked() }

    suspend fun resolveAddress(query: String): ReverseAddress = net.withSiteAuth { net.resolveAddress(query) }

    suspend fun reverseAddress(lat: Double, lon: Double): ReverseAddress =
        net.withSiteAuth { net.reverseAddress(lat, lon) }

    suspend fun groupLooks(ids: List<String>): List<GroupLook> = net.withSiteAuth { net.groupLooks(ids) }

    /**
     * Both name and image are optional; null values go to Network unchanged.
     */
    suspend fun saveGroupLook(groupId: String, name: String? = null, image: String? = null): GroupLook =
        net.withSiteAuth { net.saveGroupLook(groupId, name, image) }

    /**
     * The coordinates may be null, while range is always required.
     */
    suspend fun saveSearchPreferences(lat: Double?, lon: Double?, range: Int): OkBody =
        net.withSiteAuth { net.saveSearchPreferences(lat, lon, range) }

}
