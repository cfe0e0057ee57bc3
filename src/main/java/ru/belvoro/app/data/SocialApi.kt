/*
 * Declares the Retrofit endpoints the app calls for its social features: profile, feed and posts,
 * comments, groups, friends and consent, blocking, presence, address lookup, and media uploads.
 * Retrofit generates the implementation, and each suspend function makes one HTTP request relative
 * to the client's base URL. Nullable query parameters are left out of the URL when null, while
 * non-null defaults such as limit are always sent. Video and voice uploads follow a fixed order: a
 * create call opens a session, chunk calls send bytes with their offset, and a complete or cancel
 * call ends the session named by the same id.
 */
package ru.belvoro.app.data

import kotlinx.serialization.json.JsonObject
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Holds no state. For these non-Response return types, a non-2xx reply makes the suspend call
 * throw Retrofit's HttpException rather than return null.
 */
interface SocialApi {
    /**
     * The Cache-Control request header asks any HTTP cache in the client not to answer from a
     * stored copy, so the profile is always fetched fresh.
     */
    @GET("social/me")
    @Headers("Cache-Control: no-cache, no-store")
    suspend fun me(): SocialMe

    /**
     * The default scope is non-null, so a bare call still sends scope=user.
     */
    @GET("social/interests")
    suspend fun interests(@Query("scope") scope: String = "user"): List<InterestDto>

    @PATCH("social/me/search-preferences")
    suspend fun searchPreferences(@Body body: SearchPrefsBody): OkBody

    @PATCH("social/me")
    suspend fun updateMe(@Body body: UpdateSocialBody): SocialMe

    @GET("social/people")
    suspend fun people(
        @Query("lat") lat: Double? = null,
        @Query("lng") lng: Double? = null,
        @Query("radiusKm") radiusKm: Int? = null,
    ): List<PersonDto>

    /**
     * Query parameters follow parameter order and nulls are dropped. For example, feed(lat = 55.7,
     * lng = 37.6) requests social/feed?lat=55.7&lng=37.6&scope=all&limit=20.
     */
    @GET("social/feed")
    suspend fun feed(
        @Query("lat") lat: Double? = null,
        @Query("lng") lng: Double? = null,
        @Query("radiusKm") radiusKm: Int? = null,
        @Query("scope") scope: String = "all",
        @Query("limit") limit: Int = 20,
        @Query("cursor") cursor: String? = null,
        @Query("q") q: String? = null,
        @Query("media") media: String? = null,
        @Query("interest") interest: String? = null,
    ): FeedPage

    /**
     * Uses a default page size of 30, while feed uses 20. A null cursor is omitted from the URL.
     */
    @GET("social/users/{id}/posts")
    suspend fun userPosts(
        @Path("id") id: String,
        @Query("limit") limit: Int = 30,
        @Query("cursor") cursor: String? = null,
    ): FeedPage

    @GET("social/posts/{id}")
    suspend fun getPost(@Path("id") id: String): SocialPost

    /**
     * The body is an untyped JsonObject, so the caller decides which fields are sent.
     */
    @POST("social/posts")
    suspend fun publishInterfacePost(@Body body: JsonObject): SocialPost

    @PATCH("social/posts/{id}")
    suspend fun editSocialPost(
        @Path("id") id: String,
        @Body body: JsonObject,
    ): SocialPost

    /**
     * Like and unlike share one path and differ only by HTTP verb.
     */
    @POST("social/posts/{id}/like")
    suspend fun likePost(@Path("id") id: String): LikeResult

    @DELETE("social/posts/{id}/like")
    suspend fun unlikePost(@Path("id") id: String): LikeResult

    @POST("social/posts/{id}/comments")
    suspend fun createComment(
        @Path("id") id: String,
        @Body body: CreateCommentBody,
    ): PostComment

    @GET("social/posts/{id}/comments")
    suspend fun postComments(
        @Path("id") id: String,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int = 30,
    ): CommentPage

    /**
     * Declares no return type, so any response body is discarded.
     */
    @DELETE("social/posts/{id}/comments/{commentId}")
    suspend fun deleteComment(
        @Path("id") id: String,
        @Path("commentId") commentId: String,
    )

    /**
     * The default SharePostBody() means a JSON body is sent even when the caller passes none.
     */
    @POST("social/posts/{id}/share")
    suspend fun sharePost(
        @Path("id") id: String,
        @Body body: SharePostBody = SharePostBody(),
    ): SocialPost

    @POST("social/posts/{id}/view")
    suspend fun markPostViewed(@Path("id") id: String): JsonObject

    @GET("social/users/{id}")
    suspend fun user(@Path("id") id: String): PublicUser

    @POST("social/users/{id}/block")
    suspend fun block(@Path("id") id: String): OkBody

    @DELETE("social/users/{id}/block")
    suspend fun unblock(@Path("id") id: String): OkBody

    /**
     * Unlike people and feed, radiusKm is a non-null Int defaulting to 0, so groups() requests
     * social/groups?radiusKm=0.
     */
    @GET("social/groups")
    suspend fun groups(
        @Query("q") q: String? = null,
        @Query("radiusKm") radiusKm: Int = 0,
        @Query("lat") lat: Double? = null,
        @Query("lng") lng: Double? = null,
    ): List<GroupCard>

    @POST("social/groups")
    suspend fun createSocialChannel(@Body body: JsonObject): JsonObject

    /**
     * These address endpoints sit outside the social/ prefix but use the same base URL.
     */
    @GET("addresses/reverse")
    suspend fun reverseAddress(@Query("lat") lat: Double, @Query("lng") lng: Double): ReverseAddress

    @GET("addresses/resolve")
    suspend fun resolveAddress(@Query("uri") uri: String): ReverseAddress

    @PATCH("social/groups/{id}")
    suspend fun editSocialGroup(@Path("id") id: String, @Body body: JsonObject): JsonObject

    @DELETE("social/posts/{id}")
    suspend fun deletePost(@Path("id") id: String): JsonObject

    /**
     * Opens a video upload session. The X-Product header defaults to "social" on create, chunk and
     * complete.
     */
    @POST("media/social-video/uploads")
    suspend fun createVideo(
        @Body body: VideoCreateBody,
        @Header("X-Product") product: String = "social",
    ): VideoSession

    /**
     * Multipart parts are written in parameter order, so the file part precedes the offset part
     * here.
     */
    @Multipart
    @POST("media/social-video/uploads/{id}/chunk")
    suspend fun videoChunk(
        @Path("id") id: String,
        @Part file: MultipartBody.Part,
        @Part("offset") offset: RequestBody,
        @Header("X-Product") product: String = "social",
    ): VideoSession

    @POST("media/social-video/uploads/{id}/complete")
    suspend fun completeVideo(
        @Path("id") id: String,
        @Header("X-Product") product: String = "social",
    ): VideoDone

    @POST("media/social-video/uploads/{id}/cancel")
    suspend fun cancelVideo(@Path("id") id: String): OkBody

    @POST("media/social-audio/uploads")
    suspend fun createVoiceUpload(@Body body: VoiceUploadBody): VideoSession

    /**
     * Parts are written in parameter order, so offset is sent before the chunk part, the reverse
     * of videoChunk.
     */
    @Multipart
    @POST("media/social-audio/uploads/{id}/chunk")
    suspend fun uploadVoiceChunk(
        @Path("id") id: String,
        @Part("offset") offset: RequestBody,
        @Part chunk: MultipartBody.Part,
    ): VideoSession

    @POST("media/social-audio/uploads/{id}/complete")
    suspend fun completeVoiceUpload(@Path("id") id: String): VoiceUploadDone

    /**
     * Raw ResponseBody results here and below hold an open OkHttp response that the caller must
     * read or close.
     */
    @POST("media/social-audio/uploads/{id}/cancel")
    suspend fun cancelVoiceUpload(@Path("id") id: String): ResponseBody

    @POST("media/social-audio/asset/{id}/grant")
    suspend fun grantVoice(@Path("id") id: String, @Body body: VoiceGrantBody): ResponseBody

    @POST("media/messenger-files/{id}/grant")
    suspend fun grantChatPhoto(@Path("id") id: String, @Body body: VoiceGrantBody): ResponseBody

    /**
     * Returns the file bytes as a stream rather than a parsed model.
     */
    @GET("media/messenger-files/{id}")
    suspend fun chatPhoto(@Path("id") id: String): ResponseBody

    @Multipart
    @POST("media/messenger-files")
    suspend fun uploadChatPhoto(
        @Part file: MultipartBody.Part,
        @Part("conversationId") conversationId: RequestBody,
        @Part("kind") kind: RequestBody? = null,
        @Part("name") name: RequestBody? = null,
    ): ChatPhotoUpload

    @Multipart
    @POST("uploads/images")
    suspend fun uploadImage(
        @Part file: MultipartBody.Part,
        @Header("X-Product") product: String = "social",
    ): UploadResponse

    @GET("social/groups/{id}")
    suspend fun group(@Path("id") id: String): GroupDetail

    /**
     * Shares its path with channelPage but filters by status and returns a plain list rather than
     * a cursor page.
     */
    @GET("social/groups/{id}/posts")
    suspend fun posts(
        @Path("id") id: String,
        @Query("status") status: String = "published",
    ): List<SocialPost>

    @GET("social/groups/{id}/posts")
    suspend fun channelPage(
        @Path("id") id: String,
        @Query("limit") limit: Int = 30,
        @Query("cursor") cursor: String? = null,
    ): FeedPage

    @POST("social/groups/{id}/posts")
    suspend fun createPost(@Path("id") id: String, @Body body: CreatePostBody): SocialPost

    @POST("social/groups/{id}/join")
    suspend fun join(@Path("id") id: String): OkBody

    /**
     * Leaving uses DELETE on a separate leave path, while join uses POST.
     */
    @DELETE("social/groups/{id}/leave")
    suspend fun leave(@Path("id") id: String): OkBody

    /**
     * Sent as a POST with a body, so the lookup criteria travel in JSON rather than the URL.
     */
    @POST("social/presence/lookup")
    suspend fun presence(@Body body: PresenceBody): PresenceResponse

    @POST("social/chat-groups/appearance/lookup")
    suspend fun groupLooks(@Body body: GroupLookQuery): GroupLookPage

    /**
     * PUT sends the whole appearance and returns the stored version.
     */
    @PUT("social/chat-groups/{id}/appearance")
    suspend fun saveGroupLook(@Path("id") id: String, @Body body: GroupLook): GroupLook

    @GET("social/friends/relations")
    suspend fun relations(): List<RelationDto>

    @GET("social/friends")
    suspend fun friends(): List<FriendDto>

    @POST("social/friends/{id}")
    suspend fun addFriend(@Path("id") id: String): OkBody

    @DELETE("social/friends/{id}")
    suspend fun removeFriend(@Path("id") id: String): OkBody

    /**
     * The consent calls act on the same friend id: request and cancel use POST and DELETE on one
     * path, while accept and decline have their own paths.
     */
    @POST("social/friends/{id}/consent")
    suspend fun requestConsent(@Path("id") id: String): OkBody

    @POST("social/friends/{id}/consent/accept")
    suspend fun acceptConsent(@Path("id") id: String): OkBody

    @POST("social/friends/{id}/consent/decline")
    suspend fun declineConsent(@Path("id") id: String): OkBody

    @DELETE("social/friends/{id}/consent")
    suspend fun cancelConsent(@Path("id") id: String): OkBody

    @GET("social/blocked")
    suspend fun blocked(): List<BlockedUser>

    @GET("social/users/{id}/groups")
    suspend fun userGroups(@Path("id") id: String): List<GroupCard>
}
