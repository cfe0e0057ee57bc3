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
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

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
        query: String?,
        lat: Double?,
        lon: Double?
    ): List<GroupCard> = net.withSiteAuth { net.groups(query, lat, lon) }

    suspend fun group(groupId: String): GroupDetail = net.withSiteAuth { net.group(groupId) }
    suspend fun join(groupId: String): OkBody = net.withSiteAuth { net.join(groupId) }
    suspend fun leave(groupId: String): OkBody = net.withSiteAuth { net.leave(groupId) }

    suspend fun posts(groupId: String): List<SocialPost> = net.withSiteAuth { net.posts(groupId) }

    /**
     * The query, media and interests are optional; a blank query and an empty interest list send
     * no filter.
     */
    suspend fun feed(
        lat: Double?,
        lng: Double?,
        radiusKm: Int?,
        cursor: String?,
        q: String? = null,
        media: String? = null,
        interests: List<String> = emptyList()
    ): FeedPage = net.withSiteAuth { net.feed(lat, lng, radiusKm, cursor, q, media, interests) }

    suspend fun userPosts(userId: String, cursor: String?): FeedPage = net.withSiteAuth { net.userPosts(userId, cursor) }
    suspend fun channelPage(channelId: String, cursor: String?): FeedPage =
        net.withSiteAuth { net.channelPage(channelId, cursor) }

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
    suspend fun postComments(postId: String, cursor: String? = null): CommentPage =
        net.withSiteAuth { net.postComments(postId, cursor) }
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
        conversationId: String,
        recipients: List<String>
    ): String = uploadMessengerFile(bytes, fileName, mime, conversationId, recipients, "photo")

    suspend fun uploadMessengerFile(
        bytes: ByteArray,
        fileName: String,
        mime: String,
        conversationId: String,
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
        val upload = net.withSiteAuth { net.uploadMessengerAsset(file, conversationId, kindBody, nameBody) }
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
    suspend fun uploadVoice(file: File, conversationId: String, recipients: List<String>): VoicePayload {
        val bytes = withContext(Dispatchers.IO) { readVoiceBytes(file) }
        val session = net.withSiteAuth { net.uploadVoiceSession(bytes, conversationId) }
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
            bytes = bytes.size.toLong()
        )
    }

    /**
     * Unlike the other video uploads, this one passes a File and reports progress as the bytes
     * sent so far.
     */
    suspend fun uploadPostVideo(
        file: File,
        fileName: String,
        mime: String,
        onProgress: suspend (Long) -> Unit
    ): VideoDone = net.withSiteAuth { uploadPostVideo(file, this, fileName, mime, onProgress) }

    /**
     * Shared by uploadVideo and uploadVideoNoteAsset, which differ only in which fields of
     * VideoDone they read.
     */
    private suspend fun uploadVideoRaw(
        bytes: ByteArray,
        fileName: String,
        mime: String,
        onProgress: (Int) -> Unit
    ): VideoDone = net.withSiteAuth { uploadVideoRawChunks(bytes, this, fileName, mime, onProgress) }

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

    suspend fun sharePost(postId: String, groupId: String?): SocialPost =
        net.withSiteAuth { net.sharePost(postId, groupId) }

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
     * Both cover and avatar are optional; null values go to Network unchanged.
     */
    suspend fun saveGroupLook(groupId: String, coverUrl: String? = null, avatarUrl: String? = null): GroupLook =
        net.withSiteAuth { net.saveGroupLook(groupId, coverUrl, avatarUrl) }

    /**
     * The coordinates may be null, while range is always required.
     */
    suspend fun saveSearchPreferences(lat: Double?, lon: Double?, range: Int): OkBody =
        net.withSiteAuth { net.saveSearchPreferences(lat, lon, range) }

    /*
     * Fetches the interests listed under the "content" category from the social API.
     */
    private suspend fun Network.contentInterests(): List<InterestDto> =
        net.socialApi.interests("content")

    // Коммуникатор · отношения
    private suspend fun Network.relations(): List<RelationDto> = net.socialApi.relations()

    /*
     * Accepts a consent by id through the social API, returning its OkBody.
     */
    private suspend fun Network.acceptConsent(id: String): OkBody =
        net.socialApi.acceptConsent(id)

    /*
     * Declines the consent with the given id through the social API, returning its OkBody reply.
     */
    private suspend fun Network.declineConsent(id: String): OkBody = net.socialApi.declineConsent(id)

    // Коммуникатор · запросить согласие на контакт
    private suspend fun Network.requestConsent(id: String): OkBody = net.socialApi.requestConsent(id)

    /*
     * Cancels a consent by id through the social API, returning its OkBody.
     */
    private suspend fun Network.cancelConsent(id: String): OkBody =
        net.socialApi.cancelConsent(id)

    /*
     * Adds a friend by id through the social API and returns its OkBody.
     */
    private suspend fun Network.addFriend(id: String): OkBody =
        net.socialApi.addFriend(id)

    // Коммуникатор · удалить друга
    private suspend fun Network.removeFriend(id: String): OkBody = net.socialApi.removeFriend(id)

    /*
     * Blocks the given id through the social API, returning the response OkBody.
     */
    private suspend fun Network.block(id: String): OkBody =
        net.socialApi.block(id)

    /*
     * Asks the social API to unblock the given id and returns its response.
     */
    private suspend fun Network.unblock(id: String) = net.socialApi.unblock(id)

    // Люди рядом
    private suspend fun Network.people(lat: Double?, lng: Double?, radiusKm: Int): List<PersonDto> =
        net.socialApi.people(lat, lng, radiusKm)

    /*
     * Lists groups within radiusKm of the position with no search query, unlike groups(), which always
     * sends radius 0.
     */
    private suspend fun Network.groupsNear(radiusKm: Int, lat: Double?, lng: Double?): List<GroupCard> =
        net.socialApi.groups(null, radiusKm, lat, lng)

    /** Groups by search query and position, radius 0; a blank query is sent as null. */
    private suspend fun Network.groups(q: String?, lat: Double?, lng: Double?): List<GroupCard> =
        net.socialApi.groups(q?.takeIf { it.isNotBlank() }, 0, lat, lng)

    /*
     * Loads one group's detail by id from the social API.
     */
    private suspend fun Network.group(id: String): GroupDetail = net.socialApi.group(id)

    // Отметка участия
    private suspend fun Network.join(id: String): OkBody = net.socialApi.join(id)

    /*
     * Sends a leave request for one id straight to the social API.
     */
    /**
     * Returns the API's OkBody unchanged; nothing here catches errors, so they reach the caller.
     */
    private suspend fun Network.leave(id: String): OkBody = net.socialApi.leave(id)

    // Посты по id
    private suspend fun Network.posts(id: String): List<SocialPost> = net.socialApi.posts(id)

    /** Feed page by position, cursor and search query; a blank query is sent as null. */
    private suspend fun Network.feed(
        lat: Double?, lng: Double?, radiusKm: Int?,
        cursor: String?, q: String? = null,
        /** media filter, passed as is. */
        media: String? = null,
        /** joined with commas; an empty list sends no filter. */
        interests: List<String> = emptyList(),
    ): FeedPage = net.socialApi.feed(
        lat, lng, radiusKm, cursor = cursor,
        q = q?.takeIf { it.isNotBlank() },
        media = media,
        interest = interests.joinToString(",").takeIf { it.isNotBlank() },
    )

    /*
     * Loads one page of a user's posts, starting from the given cursor.
     */
    private suspend fun Network.userPosts(id: String, cursor: String?): FeedPage =
        net.socialApi.userPosts(id, cursor = cursor)

    // The page size is left at the API's default.
    private suspend fun Network.channelPage(id: String, cursor: String?): FeedPage =
        net.socialApi.channelPage(id, cursor = cursor)

    /*
     * Fetches a user's public profile by id directly from the social API.
     */
    private suspend fun Network.user(id: String): PublicUser = net.socialApi.user(id)

    /*
     * Returns the group cards of a user, fetched directly from the social API.
     */
    private suspend fun Network.userGroups(id: String): List<GroupCard> =
        net.socialApi.userGroups(id)

    /*
     * Posts a comment with the given text on a post and returns the created PostComment.
     */
    private suspend fun Network.createComment(postId: String, text: String): PostComment =
        net.socialApi.createComment(postId, CreateCommentBody(text))

    /*
     * Creates a post under id with text and sections, which may be null, and returns the SocialPost.
     */
    private suspend fun Network.createPost(
        id: String,
        text: String,
        sections: List<PostSection>?,
    ): SocialPost = net.socialApi.createPost(
        id,
        CreatePostBody(text, sections),
    )

    /*
     * Loads a single post by id from the social API.
     */
    private suspend fun Network.getPost(postId: String): SocialPost = net.socialApi.getPost(postId)

    /*
     * Calls the like endpoint when the flag is true and the unlike endpoint otherwise; both yield a
     * LikeResult.
     */
    private suspend fun Network.setLike(
        like: Boolean,
        postId: String,
    ): LikeResult =
        if (like) {
            net.socialApi.likePost(postId)
        } else {
            net.socialApi.unlikePost(postId)
        }

    // Комментарии к посту (страница по курсору)
    private suspend fun Network.postComments(postId: String, cursor: String?): CommentPage =
        net.socialApi.postComments(postId, cursor)

    /*
     * Uploads raw image bytes as a multipart form part named "file" and returns the URL reported by
     * the API.
     */
    private suspend fun Network.uploadImage(
        bytes: ByteArray,
        name: String,
        mime: String,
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

    /*
     * Uploads a chat photo as multipart; the caller builds the file, kind and name parts, and only the
     * conversation id is turned into a part here.
     */
    private suspend fun Network.uploadMessengerAsset(
        file: MultipartBody.Part,
        conversationId: String,
        kindBody: RequestBody,
        nameBody: RequestBody,
    ) = net.socialApi.uploadChatPhoto(
        file = file,
        conversationId = conversationId.toRequestBody(null),
        kind = kindBody,
        name = nameBody,
    )

    /*
     * Grants the listed recipients access to an uploaded chat photo by its asset id.
     */
    private suspend fun Network.uploadMessengerAttach(
        asset: ChatPhotoUpload,
        recipients: List<String>,
    ) {
        // The returned response is closed without being read.
        net.socialApi.grantChatPhoto(asset.id, VoiceGrantBody(recipients)).close()
    }

    /*
     * Opens an upload session for a conversation, declaring a fixed name and type; only the byte count
     * is sent, not the bytes.
     */
    private suspend fun Network.uploadVoiceSession(bytes: ByteArray, conversationId: String): VideoSession =
        net.socialApi.createVoiceUpload(
            VoiceUploadBody(
                "voice.m4a",
                "audio/mp4",
                bytes.size.toLong(),
                conversationId,
            ),
        )

    /*
     * Uploads one multipart chunk for a session, sending the offset's current value as a text part
     * with no media type, and returns the updated session.
     */
    private suspend fun Network.uploadVoiceChunk(
        session: VideoSession,
        offset: Int,
        chunk: MultipartBody.Part,
    ): VideoSession = net.socialApi.uploadVoiceChunk(session.id, offset.toString().toRequestBody(null), chunk)

    /*
     * Finishes an upload session by its id and returns the server's completion result.
     */
    private suspend fun Network.uploadVoiceAsset(session: VideoSession): VoiceUploadDone =
        net.socialApi.completeVoiceUpload(session.id)

    /*
     * Cancels an upload session by its id; the response body is closed unread.
     */
    private suspend fun Network.uploadVoiceAbort(session: VideoSession) {
        net.socialApi.cancelVoiceUpload(session.id).close()
    }

    /*
     * Grants the listed recipients access to a voice asset, closing the unread response.
     */
    private suspend fun Network.uploadVoiceAttach(asset: VoiceAsset, recipients: List<String>) {
        net.socialApi.grantVoice(asset.id, VoiceGrantBody(recipients)).close()
    }

    /*
     * Downloads a chat photo's raw bytes on the IO dispatcher, reading the whole response into memory.
     */
    private suspend fun Network.chatPhotoBytes(id: String): ByteArray = withContext(Dispatchers.IO) {
        val resp = net.socialApi.chatPhoto(id)
        // use closes the response even if reading throws.
        resp.use { it.bytes() }
    }

    /*
     * Shares a post into a group by sending the group id as the request body, returning the resulting
     * post.
     */
    private suspend fun Network.sharePost(
        postId: String,
        groupId: String?,
    ): SocialPost =
        net.socialApi.sharePost(
            postId,
            SharePostBody(
                groupId = groupId,
            ),
        )

    /*
     * Creates a social channel from raw JSON and returns the API's reply as untyped JSON.
     */
    private suspend fun Network.createSocialChannel(data: JsonObject): JsonObject =
        net.socialApi.createSocialChannel(data)

    // Интересы для статей (скоуп content)
    private suspend fun Network.publicationInterests(): List<InterestDto> =
        net.socialApi.interests("content")

    // Отметка просмотра поста
    private suspend fun Network.markPostViewed(postId: String): JsonObject = net.socialApi.markPostViewed(postId)

    /*
     * Deletes a post by id and returns the API's raw JSON reply.
     */
    private suspend fun Network.deletePost(postId: String): JsonObject = net.socialApi.deletePost(postId)

    /*
     * Sends the edited post fields as JSON and returns the SocialPost the API answers with.
     */
    private suspend fun Network.editSocialPost(id: String, data: JsonObject): SocialPost = net.socialApi.editSocialPost(id, data)

    /*
     * Sends the edited group fields as raw JSON and returns the JSON reply.
     */
    private suspend fun Network.editSocialGroup(id: String, data: JsonObject): JsonObject = net.socialApi.editSocialGroup(id, data)

    /*
     * Deletes one comment of a post through the social API and discards the reply.
     */
    private suspend fun Network.deleteComment(postId: String, commentId: String) { net.socialApi.deleteComment(postId, commentId) }

    // Публикация поста из интерфейса
    private suspend fun Network.publishInterfacePost(data: JsonObject): SocialPost =
        net.socialApi.publishInterfacePost(data)

    /*
     * Fetches the friend list from the social API and returns it as is.
     */
    private suspend fun Network.friends(): List<FriendDto> = net.socialApi.friends()

    // Присутствие: не более 100 id за запрос
    private suspend fun Network.presence(ids: List<String>): PresenceResponse =
        net.socialApi.presence(PresenceBody(ids.take(100)))

    /*
     * Fetches the blocked-user list from the social API and returns it unchanged.
     */
    private suspend fun Network.blocked(): List<BlockedUser> =
        net.socialApi.blocked()

    // Адрес по текстовому запросу (geocode)
    private suspend fun Network.resolveAddress(query: String) = net.socialApi.resolveAddress("geocode:" + Uri.encode(query))

    /*
     * Passes a coordinate pair straight to the social API's reverse-address lookup and returns its
     * result.
     */
    private suspend fun Network.reverseAddress(lat: Double, lng: Double) = net.socialApi.reverseAddress(lat, lng)

    /*
     * Requests looks for only the first 50 ids and drops the rest, so a list of 120 ids asks for 50.
     */
    private suspend fun Network.groupLooks(ids: List<String>): List<GroupLook> =
        net.socialApi.groupLooks(GroupLookQuery(ids.take(50))).items

    /*
     * Wraps the cover and avatar URLs in a GroupLook body and sends it to the social API for the given
     * group id.
     */
    private suspend fun Network.saveGroupLook(id: String, coverUrl: String?, avatarUrl: String?) =
        net.socialApi.saveGroupLook(
            id,
            GroupLook(
                coverUrl = coverUrl,
                avatarUrl = avatarUrl,
            ),
        )

    /*
     * Sends the search location and radius to the social API; latitude and longitude may be null and
     * are passed through unchanged.
     */
    private suspend fun Network.saveSearchPreferences(
        lat: Double?,
        lng: Double?,
        radiusKm: Int,
    ) = net.socialApi.searchPreferences(
        SearchPrefsBody(
            latitude = lat,
            longitude = lng,
            radiusKm = radiusKm,
        ),
    )
}
