/*
 * Declares the Retrofit suspend calls for conversations, group membership, invite links, messages,
 * push devices and calls, each mapping one HTTP route relative to the client's base URL. Bodies
 * and responses are kotlinx-serialization types, while routes that only acknowledge return a raw
 * JsonObject or ResponseBody. Callers must invoke these from a coroutine, and a failed response
 * surfaces as an exception from the call. Path ids are substituted into the route, and query
 * parameters passed as null are left out of the URL.
 */
package ru.belvoro.app.data

import okhttp3.ResponseBody
import kotlinx.serialization.json.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MessengerApi {
    @POST("conversations/direct")
    suspend fun direct(@Body body: DirectBody): ConversationView

    /**
     * Cursor-paged list: with cursor and context left null only limit is sent, e.g.
     * conversations?limit=50.
     */
    @GET("conversations")
    suspend fun conversations(
        @Query("limit") limit: Int = 50,
        @Query("cursor") cursor: String? = null,
        @Query("context") context: String? = null,
    ): ConversationPage

    @GET("conversations/{id}")
    suspend fun conversation(@Path("id") id: String): ConversationView

    @POST("conversations/groups")
    suspend fun createChatGroup(@Body body: CreateChatGroupBody): ConversationView

    @GET("conversations/group-invitations")
    suspend fun groupInvitations(): List<ChatGroupInvitation>

    @POST("conversations/group-invitations/{id}/respond")
    suspend fun respondGroupInvitation(
        @Path("id") id: String,
        @Body body: RespondChatInviteBody,
    ): ChatGroupInvitationResult

    @GET("conversations/{id}/members")
    suspend fun chatMembers(@Path("id") id: String): List<ChatGroupMember>

    @POST("conversations/{id}/invitations")
    suspend fun inviteChatMember(
        @Path("id") id: String,
        @Body body: InviteChatMemberBody,
    ): JsonObject

    @POST("conversations/{id}/members/{userId}/role")
    suspend fun setChatMemberRole(
        @Path("id") id: String,
        @Path("userId") userId: String,
        @Body body: SetChatRoleBody,
    ): JsonObject

    @POST("conversations/{id}/members/{userId}/remove")
    suspend fun removeChatMember(
        @Path("id") id: String,
        @Path("userId") userId: String,
    ): JsonObject

    @POST("conversations/{id}/leave")
    suspend fun leaveChatGroup(@Path("id") id: String): JsonObject

    @GET("conversations/{id}/invite-links")
    suspend fun inviteLinks(@Path("id") id: String): List<GroupInviteLink>

    /**
     * The body defaults to CreateInviteLinkBody(), so a link can be requested without arguments.
     */
    @POST("conversations/{id}/invite-links")
    suspend fun createInviteLink(
        @Path("id") id: String,
        @Body body: CreateInviteLinkBody = CreateInviteLinkBody(),
    ): GroupInviteLink

    @POST("conversations/{id}/invite-links/{linkId}/revoke")
    suspend fun revokeInviteLink(
        @Path("id") id: String,
        @Path("linkId") linkId: String,
    ): JsonObject

    /**
     * These two routes take only the link token and no conversation id, so the caller needs
     * nothing but the token.
     */
    @GET("conversations/invite-links/{token}")
    suspend fun previewInviteLink(@Path("token") token: String): InviteLinkPreview

    @POST("conversations/invite-links/{token}/join")
    suspend fun joinInviteLink(@Path("token") token: String): ConversationView

    /**
     * type is always sent; before is omitted while null, e.g.
     * conversations/{id}/media?type=…&limit=40.
     */
    @GET("conversations/{id}/media")
    suspend fun sharedMedia(
        @Path("id") id: String,
        @Query("type") type: String,
        @Query("limit") limit: Int = 40,
        @Query("before") before: Long? = null,
    ): SharedMediaPage

    @POST("conversations/{id}/policy")
    suspend fun updateGroupPolicy(
        @Path("id") id: String,
        @Body body: GroupPolicyBody,
    ): ConversationView

    /**
     * The default call yields conversations/{id}/messages?limit=50; before is a Long, the same
     * type as MessageView.seq, and is sent only when non-null.
     */
    @GET("conversations/{id}/messages")
    suspend fun messages(
        @Path("id") id: String,
        @Query("limit") limit: Int = 50,
        @Query("before") before: Long? = null,
    ): HistoryPage

    @POST("conversations/{id}/messages")
    suspend fun send(
        @Path("id") id: String,
        @Body body: SendMessageBody,
    ): MessageView

    @PATCH("conversations/{id}/messages/{messageId}")
    suspend fun editMessage(
        @Path("id") id: String,
        @Path("messageId") messageId: String,
        @Body body: EditMessageBody,
    ): MessageView

    /**
     * Deletion is a POST that returns the resulting MessageView, and its body defaults to
     * DeleteMessageBody() so callers may omit it.
     */
    @POST("conversations/{id}/messages/{messageId}/delete")
    suspend fun deleteMessage(
        @Path("id") id: String,
        @Path("messageId") messageId: String,
        @Body body: DeleteMessageBody = DeleteMessageBody(),
    ): MessageView

    /**
     * Marking read returns ResponseBody, not the updated ConversationView that pin and mute return.
     */
    @POST("conversations/{id}/read")
    suspend fun read(
        @Path("id") id: String,
        @Body body: ReadBody,
    ): ResponseBody

    @POST("conversations/{id}/pin")
    suspend fun pin(
        @Path("id") id: String,
        @Body body: PinBody,
    ): ConversationView

    @POST("conversations/{id}/mute")
    suspend fun mute(
        @Path("id") id: String,
        @Body body: MuteBody,
    ): ConversationView

    @POST("devices/push")
    suspend fun registerPush(@Body body: PushDeviceBody): JsonObject

    @HTTP(method = "DELETE", path = "devices/push", hasBody = true)
    suspend fun unregisterPush(@Body body: RemovePushDeviceBody): JsonObject

    /**
     * history and active return the untyped ResponseBody rather than CallView.
     */
    @GET("calls")
    suspend fun history(
        @Query("conversationId") conversationId: String,
        @Query("limit") limit: Int = 20,
    ): ResponseBody

    @GET("calls/active")
    suspend fun active(): ResponseBody

    @POST("calls")
    suspend fun invite(@Body body: InviteCallBody): CallView

    @GET("calls/{id}")
    suspend fun call(@Path("id") id: String): CallView

    @POST("calls/{id}/actions")
    suspend fun action(
        @Path("id") id: String,
        @Body body: CallActionBody,
    ): CallView

    /**
     * A POST on an existing call id that returns CallMedia, separate from the CallView returned by
     * invite, call and action.
     */
    @POST("calls/{id}/join-token")
    suspend fun joinToken(@Path("id") id: String): CallMedia
}
