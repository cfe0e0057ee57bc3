/*
 * Wraps the marketplace and messenger endpoints behind suspend functions so callers never touch
 * the HTTP interfaces directly. Listing and catalog calls run inside net.withSiteAuth and every
 * messenger call runs inside net.withMessenger; each function returns whatever that block yields.
 * Only the injected Network is used, and this class keeps no state of its own, so calls can be
 * made in any order. Most functions forward their arguments unchanged, and a few pin fixed values,
 * merge pages or parse raw text.
 */
package ru.belvoro.app.data

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.JsonObject

@Singleton
class MessengerRepository @Inject constructor(private val net: Network) {

    suspend fun catalogPage(
        lat: Double,
        lng: Double,
        radius: Int,
        query: String,
        page: Int,
    ): JsonObject = net.withSiteAuth {
        // The literals "newest" and 30 are always sent, so callers can choose only location,
        // radius, query and page.
        net.marketplaceApi.catalogPage(lat, lng, radius, query, "newest", page, 30)
    }

    suspend fun listing(id: String): JsonObject = net.withSiteAuth {
        net.marketplaceApi.listing(id)
    }

    suspend fun listingChat(id: String): ListingChatRef = net.withSiteAuth {
        net.marketplaceApi.listingChat(id)
    }

    suspend fun myListings(): List<JsonObject> = net.withSiteAuth {
        net.marketplaceApi.myListings()
    }

    suspend fun updateListing(id: String, fields: JsonObject): JsonObject = net.withSiteAuth {
        net.marketplaceApi.updateListing(id, fields)
    }

    suspend fun listingCategories(): List<JsonObject> = net.withSiteAuth {
        net.marketplaceApi.listingCategories()
    }

    /**
     * Returns net.ensureMessenger() directly, without going through withMessenger like the
     * messenger calls below.
     */
    suspend fun bearer(): String = net.ensureMessenger()

    suspend fun conversations(): List<ConversationView> = net.withMessenger {
        // Only the first page's items are returned, at most 50, and its nextCursor is dropped, so
        // older social conversations are never reached here.
        net.messengerApi.conversations(limit = 50, context = "social").items
    }

    suspend fun listingConversations(cursor: String? = null): ConversationPage = net.withMessenger {
        // The whole page is returned so the caller can pass its nextCursor back as cursor; a null
        // cursor requests the first page.
        net.messengerApi.conversations(limit = 30, cursor = cursor, context = "listing")
    }

    suspend fun groupInvitations(): List<ChatGroupInvitation> = net.withMessenger {
        net.messengerApi.groupInvitations()
    }

    /** Accept or decline a group invite. */
    suspend fun respondGroupInvitation(id: String, accept: Boolean): ChatGroupInvitationResult =
        net.withMessenger { net.messengerApi.respondGroupInvitation(id, RespondChatInviteBody(accept)) }

    /**
     * All group chats: walks the paginated `conversations` list page by page
     * (at most [maxPages]), keeps only `kind=group` and de-dupes by id.
     */
    suspend fun chatGroups(context: String = "social", maxPages: Int = 100): List<ConversationView> =
        net.withMessenger {
            // All pages are collected into one list before filtering, so the whole walk finishes
            // before anything is returned.
            buildList {
                var cursor: String? = null
                var pages = 0
                // A do-while always sends at least one request, even when maxPages is 0 or less.
                // With maxPages = 3 and a server that always returns a cursor, the loop makes
                // exactly 3 requests and stops.
                do {
                    val page = net.messengerApi.conversations(limit = 100, cursor = cursor, context = context)
                    // Only the kind is checked, so a page with no groups still moves the cursor on
                    // and the walk continues.
                    addAll(page.items.filter { it.kind == "group" })
                    cursor = page.nextCursor
                    pages++
                } while (cursor != null && pages < maxPages)
            }.let { groups ->
                val seen = HashSet<String>()
                // HashSet.add returns false for an id it has already seen, so the first copy in
                // page order is kept and later repeats are dropped.
                groups.filter { seen.add(it.id) } // de-dupe by id
            }
        }

    suspend fun createChatGroup(id: String, title: String): ConversationView = net.withMessenger {
        net.messengerApi.createChatGroup(CreateChatGroupBody(id, title))
    }

    suspend fun inviteChatMember(id: String, userId: String): JsonObject = net.withMessenger {
        net.messengerApi.inviteChatMember(id, InviteChatMemberBody(userId))
    }

    suspend fun leaveChatGroup(id: String): JsonObject = net.withMessenger { net.messengerApi.leaveChatGroup(id) }

    suspend fun setChatMemberRole(id: String, userId: String, role: String): JsonObject = net.withMessenger {
        net.messengerApi.setChatMemberRole(id, userId, SetChatRoleBody(role))
    }

    suspend fun removeChatMember(id: String, userId: String): JsonObject = net.withMessenger {
        net.messengerApi.removeChatMember(id, userId)
    }

    suspend fun updateGroupPolicy(id: String, visibility: String, posting: String): ConversationView =
        net.withMessenger {
            net.messengerApi.updateGroupPolicy(id, GroupPolicyBody(visibility, posting))
        }
    /**
     * Each of these single-line calls forwards its id unchanged and returns the API result as is.
     */
    suspend fun chatMembers(id: String): List<ChatGroupMember> = net.withMessenger { net.messengerApi.chatMembers(id) }
    suspend fun conversation(id: String): ConversationView = net.withMessenger { net.messengerApi.conversation(id) }
    suspend fun direct(peerId: String): ConversationView = net.withMessenger {
        net.messengerApi.direct(DirectBody(peerId))
    }
    /**
     * The page size is fixed at 50; a null before sends no upper bound, so it fetches the newest
     * messages.
     */
    suspend fun messages(id: String, before: Long?) = net.withMessenger {
        net.messengerApi.messages(id, limit = 50, before = before)
    }

    suspend fun call(id: String) = net.withMessenger { net.messengerApi.call(id) }
    suspend fun history(conversationId: String, limit: Int = 20) = net.withMessenger {
        // The response is read as plain text and turned into calls by parseCalls, not decoded by
        // the API layer.
        parseCalls(net.messengerApi.history(conversationId, limit).string())
    }

    /**
     * Uses the same text-then-parseCalls path as history.
     */
    suspend fun active() = net.withMessenger { parseCalls(net.messengerApi.active().string()) }

    /** A fresh media join token for an existing call. */
    suspend fun joinToken(id: String) = net.withMessenger { net.messengerApi.joinToken(id) }
    suspend fun read(conversationId: String, seq: Long) = net.withMessenger {
        // The response is closed right away and its content is never read, so this function
        // returns Unit.
        net.messengerApi.read(conversationId, ReadBody(seq)).close()
    }

    suspend fun send(
        conversationId: String, clientId: String, body: String, kind: String = "text",
    ) = net.withMessenger { net.messengerApi.send(conversationId, SendMessageBody(clientId, kind, body)) }
    /*
     * Sends a video note by serializing its payload with AppJson and posting it under the "video_note"
     * message type.
     */
    suspend fun sendVideoNote(
        payload: VideoNotePayload,
        conversationId: String,
        clientId: String,
    ): MessageView = net.withMessenger {
        net.messengerApi.send(
            conversationId,
            SendMessageBody(
                clientId,
                "video_note",
                AppJson.encodeToString(VideoNotePayload.serializer(), payload),
            ),
        )
    }
    /*
     * Sends a voice message by serializing its payload with AppJson under the "voice" message type.
     */
    suspend fun sendVoice(
        payload: VoicePayload,
        conversationId: String,
        clientId: String,
    ): MessageView = net.withMessenger {
        net.messengerApi.send(
            conversationId,
            SendMessageBody(
                clientId,
                "voice",
                AppJson.encodeToString(VoicePayload.serializer(), payload),
            ),
        )
    }
    suspend fun editMessage(conversationId: String, messageId: String, body: String) = net.withMessenger {
        net.messengerApi.editMessage(conversationId, messageId, EditMessageBody(body))
    }
    suspend fun deleteMessage(conversationId: String, messageId: String) = net.withMessenger {
        // The constant true is always sent in DeleteMessageBody; callers cannot change it.
        net.messengerApi.deleteMessage(conversationId, messageId, DeleteMessageBody(true))
    }
    suspend fun pinMessage(conversationId: String, messageId: String) = net.withMessenger {
        net.messengerApi.pin(conversationId, PinBody(messageId))
    }
    /**
     * mutedUntil is sent unchanged as a string, with no parsing or checks here.
     */
    suspend fun setMute(conversationId: String, mutedUntil: String?) = net.withMessenger {
        net.messengerApi.mute(conversationId, MuteBody(mutedUntil))
    }

    suspend fun sharedMedia(conversationId: String, type: String, before: Long? = null) = net.withMessenger {
        net.messengerApi.sharedMedia(conversationId, type, before = before)
    }

    /**
     * The default of 86_400 seconds is 24 hours; passing null explicitly sends a null ttl in the
     * body.
     */
    suspend fun createInviteLink(conversationId: String, ttlSeconds: Int? = 86_400) = net.withMessenger {
        net.messengerApi.createInviteLink(conversationId, CreateInviteLinkBody(ttlSeconds))
    }
    suspend fun inviteLinks(conversationId: String) = net.withMessenger { net.messengerApi.inviteLinks(conversationId) }
    suspend fun revokeInviteLink(conversationId: String, linkId: String) = net.withMessenger {
        net.messengerApi.revokeInviteLink(conversationId, linkId)
    }
    suspend fun joinInviteLink(token: String) = net.withMessenger { net.messengerApi.joinInviteLink(token) }

    suspend fun inviteAudio(conversationId: String, clientCallId: String) = net.withMessenger {
        // The kind is always "audio"; clientCallId is passed through unchanged from the caller.
        net.messengerApi.invite(InviteCallBody(conversationId, "audio", clientCallId))
    }

    /**
     * The action string is sent as is, with no checks on its value.
     */
    suspend fun callAction(id: String, action: String) = net.withMessenger {
        net.messengerApi.action(id, CallActionBody(action))
    }

}
