/*
 * Serializes the current UiState into one JSON snapshot, pushes it into a WebView page through
 * window.nearbyReceive, then replays every pending event value held in the shared Compose states
 * through a matching window function. Each call does nothing until the ready flag is true. The
 * payload and every event travel as JSON string literals built by JSONObject.quote, so the page
 * receives strings and parses them itself. The holders are only read here and never cleared, so an
 * event is sent again on every call until its owner resets it. Because the class is a (WebView) ->
 * Unit, it can be passed wherever a WebView callback is expected.
 */
package app.chat

import android.webkit.WebView
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the shared state objects themselves, so each call reads whatever values they hold at that
 * moment; they are updated outside this class. knownMediaUrls is never read here and is only
 * passed on to messageToJson, buildMediaItemsJson and postsToJson.
 */
internal class WebViewStatePusher(
    private val state: UiState,
    private val knownMediaUrls: java.util.concurrent.ConcurrentHashMap.KeySetView<String, Boolean>,
    private val ready: androidx.compose.runtime.MutableState<Boolean>,
    private val chatThumbnails: androidx.compose.runtime.MutableState<Map<String, String>>,
    private val postDetails: androidx.compose.runtime.MutableState<Map<String, String>>,
    private val postComments: androidx.compose.runtime.MutableState<String?>,
    private val postDeleted: androidx.compose.runtime.MutableState<String?>,
    private val refreshDone: androidx.compose.runtime.MutableState<Int?>,
    private val profileSettings: androidx.compose.runtime.MutableState<String?>,
    private val contactCalls: androidx.compose.runtime.MutableState<List<String>>,
    private val profileLikes: androidx.compose.runtime.MutableState<List<String>>,
    private val peopleEvent: androidx.compose.runtime.MutableState<String?>,
    private val groupCreatedEvent: androidx.compose.runtime.MutableState<String?>,
    private val channelCreatedEvent: androidx.compose.runtime.MutableState<String?>,
    private val postUploadEvent: androidx.compose.runtime.MutableState<String?>,
    private val editReplyEvent: androidx.compose.runtime.MutableState<String?>,
    private val postShares: androidx.compose.runtime.MutableState<List<String>>,
    private val accountReplyEvent: androidx.compose.runtime.MutableState<String?>,
    private val profileEvent: androidx.compose.runtime.MutableState<String?>,
    private val channelEvent: androidx.compose.runtime.MutableState<String?>,
    private val listingDetailEvent: androidx.compose.runtime.MutableState<String?>,
    private val marketEvent: androidx.compose.runtime.MutableState<String?>
) : (WebView) -> Unit {
    // WebView methods, evaluateJavascript included, must be called on the thread that created the
    // view, normally the main thread, so callers must invoke this there.
    override fun invoke(view: WebView) {
        // While ready is false nothing is sent, not even events; they stay in their holders and go
        // out on a later call once the flag turns true.
        if (!ready.value) return

        val payload = JSONObject().apply {
            // A missing account status yields empty strings rather than JSON null for both phone
            // and email.
            put("accountPhone", state.accountStatus?.phone.orEmpty())
            put("accountEmail", state.accountStatus?.email.orEmpty())
            // True only when a non-blank phone exists and phoneVerifiedAt is non-blank; a blank
            // phone with a timestamp still gives false.
            put(
                "phoneVerified",
                state.accountStatus?.phone?.isNotBlank() == true &&
                    !state.accountStatus?.phoneVerifiedAt.isNullOrBlank()
            )
            val me = state.me
            // Settings attached to the loaded profile take precedence, and the standalone
            // state.settings is used only when me is null.
            val settings = me?.settings ?: state.settings
            // Each coordinate falls back on its own, search value first, then home, then JSON
            // null, so lat may come from search while lng comes from home; the key is always
            // present.
            put("peopleMap", JSONObject()
                .put("lat", settings.searchLat ?: me?.homeLat ?: JSONObject.NULL)
                .put("lng", settings.searchLng ?: me?.homeLng ?: JSONObject.NULL)
                .put("radius", settings.searchRadiusKm)
            )
            put("userId", state.ownUserId ?: JSONObject.NULL)
            // online is true only when the online map holds an explicit true for that user; a
            // missing entry gives false.
            put("contacts", JSONArray(state.contacts.map { contact ->
                JSONObject()
                    .put("id", contact.userId)
                    .put("name", contact.name)
                    .put("avatar", contact.avatar.toMediaUrl().orEmpty())
                    .put("time", contact.time)
                    .put("lastSeenAt", contact.lastSeenAt ?: JSONObject.NULL)
                    .put("unread", contact.unread)
                    .put("conversationId", contact.conversationId ?: JSONObject.NULL)
                    .put("online", state.online[contact.userId] == true)
            }))
            // A group without a title gets the fixed label, and time is "" when the group has no
            // last message.
            put("groups", JSONArray(state.chatGroups.map { group ->
                JSONObject()
                    .put("id", group.id)
                    .put("name", group.title ?: "Группа")
                    .put("avatar", state.groupLooks[group.id]?.avatarUrl.toMediaUrl().orEmpty())
                    .put("time", group.lastMessage?.createdAt ?: "")
            }))
            put("listingChats", JSONArray(state.listingChats.map { it.conversationToJson(state.ownUserId) }))
            put("listingNext", state.listingNext ?: JSONObject.NULL)
            put("listingLoading", state.listingLoading)
            put("listingError", state.listingError.orEmpty())
            put("listingThread", state.listingThread?.conversationToJson(state.ownUserId) ?: JSONObject.NULL)
            put("listingKey", state.listingThreadKey ?: JSONObject.NULL)
            put("listingBefore", state.listingBefore ?: JSONObject.NULL)
            put("listingThreadError", state.listingThreadError.orEmpty())
            put("listingThreadLoading", state.listingThreadLoading)
            put("listingSending", state.listingSending)
            put("listingSendVersion", state.listingSendVersion)
            put("listingMessages", JSONArray(state.listingMessages.map {
                it.messageToJson(state.ownUserId, knownMediaUrls)
            }))
            put("conversation", state.conversation?.id ?: JSONObject.NULL)
            // On the Groups tab the selected id is the group id; on any other tab it is the
            // selected user id, and null becomes JSON null.
            put(
                "selected",
                if (state.tab == ChatKind.Groups) {
                    state.selectedGroupId ?: JSONObject.NULL
                } else {
                    state.selectedUserId ?: JSONObject.NULL
                }
            )
            put("messages", JSONArray(state.messages.map { it.messageToJson(state.ownUserId, knownMediaUrls) }))
            put("socialSettings", JSONObject()
                .put("radius", settings.searchRadiusKm)
                .put("showProfileToNeighbors", settings.showProfileToNeighbors)
                .put("showDistrict", settings.showDistrict)
                .put("showPhotos", settings.showPhotos)
                .put("showFriendsList", settings.showFriendsList)
                .put("allowMessagesFromAnyone", settings.allowMessagesFromAnyone)
                .put("notifyFriendRequests", settings.notifyFriendRequests)
                .put("notifyMessages", settings.notifyMessages)
                .put("notifyGroupPosts", settings.notifyGroupPosts)
                .put("notifySystem", settings.notifySystem)
                .put("notifyBilling", settings.notifyBilling)
            )
            // bio falls back to about when bio is null or blank; birthday keeps its first 10
            // characters, so "1990-05-17T00:00:00Z" becomes "1990-05-17". With no loaded profile
            // the whole key is JSON null.
            put("profile", me?.let {
                JSONObject()
                    .put("name", it.displayName.orEmpty())
                    .put("bio", if (it.bio.isNullOrBlank()) it.about.orEmpty() else it.bio)
                    .put("city", it.addressCity.orEmpty())
                    .put("region", it.addressRegion.orEmpty())
                    .put("phone", it.phone.orEmpty())
                    .put("street", it.addressStreet.orEmpty())
                    .put("house", it.addressHouse.orEmpty())
                    .put("birthday", it.birthday.orEmpty().take(10))
                    .put("lat", it.homeLat ?: JSONObject.NULL)
                    .put("lng", it.homeLng ?: JSONObject.NULL)
                    .put("interestIds", JSONArray(it.interests))
                    .put("avatar", it.avatarUrl.toMediaUrl().orEmpty())
                    .put("cover", it.coverUrl.toMediaUrl().orEmpty())
            } ?: JSONObject.NULL)
            // Kopecks become a fractional amount: 12345 gives 123.45, and a null balance gives
            // JSON null.
            put("balance", state.interfaceBalanceKopecks?.div(100.0) ?: JSONObject.NULL)
            // The theme enum's name is sent in lowercase.
            put("theme", state.theme.name.lowercase())
            // An error takes priority over a notice; when both are null the page gets "".
            put("notice", state.error ?: state.notice.orEmpty())
            put("publication", state.interfacePublicationVersion)
            put("publicationFailure", state.interfacePublicationFailureVersion)
            put("publicationNotice", state.interfacePublicationNotice.orEmpty())
            put("publicationError", state.interfacePublicationError.orEmpty())
            put("channels", JSONArray(state.channels.map {
                JSONObject()
                    .put("id", it.groupId)
                    .put("title", it.title)
                    .put("description", it.subtitle)
                    .put("cover", it.coverUrl.toMediaUrl().orEmpty())
            }))
            put("categories", JSONArray(state.feedInterests.map { it.interestToJson() }))
            put("feedCategories", JSONArray(state.interfaceFeedInterests))
            put("feedLoading", state.feedLoading)
            put("feedError", state.feedError.orEmpty())
            put("feedCursor", state.feedCursor ?: JSONObject.NULL)
            put("feedHasMore", state.feedHasMore)
            // Photos and videos come from the same feedPosts list, split only by the images flag.
            put("photos", buildMediaItemsJson(state.feedPosts, true, knownMediaUrls))
            put("videos", buildMediaItemsJson(state.feedPosts, false, knownMediaUrls))
            put("posts", postsToJson(state.feedPosts, knownMediaUrls))
        }
        // The payload string is quoted, which escapes quotes, backslashes and control characters,
        // so it reaches the page as one string argument; the result callback is null, so any
        // return value is ignored.
        view.evaluateJavascript(
            "window.nearbyReceive(${JSONObject.quote(payload.toString())});",
            null
        )
        // Thumbnails are sent only when the map is non-empty, as the text of a JSON object built
        // from it.
        if (chatThumbnails.value.isNotEmpty()) {
            view.evaluateJavascript(
                "window.nearbyChatThumbnails(${JSONObject.quote(JSONObject(chatThumbnails.value).toString())});",
                null
            )
        }
        // One call per stored detail, in the map's iteration order; the keys themselves are not
        // sent.
        postDetails.value.values.forEach { detail ->
            view.evaluateJavascript("window.nearbyPostDetail(${JSONObject.quote(detail)});", null)
        }
        postComments.value?.let { detail ->
            view.evaluateJavascript("window.nearbyPostComments(${JSONObject.quote(detail)});", null)
        }
        postDeleted.value?.let { postId ->
            view.evaluateJavascript("window.nearbyPostDeleted(${JSONObject.quote(postId)});", null)
        }
        // The token is an Int and goes into the script unquoted, as a bare number.
        refreshDone.value?.let { token ->
            view.evaluateJavascript("window.nearbyRefreshDone($token);", null)
        }
        profileSettings.value?.let { event ->
            view.evaluateJavascript("window.nearbyProfileSettings(${JSONObject.quote(event)});", null)
        }
        // List holders send one call per element, in list order; an empty list sends nothing.
        contactCalls.value.forEach { event ->
            view.evaluateJavascript("window.nearbyContactCalls(${JSONObject.quote(event)});", null)
        }
        profileLikes.value.forEach { event ->
            view.evaluateJavascript("window.nearbyProfileLike(${JSONObject.quote(event)});", null)
        }
        // From here, each single-value holder that is non-null sends exactly one call and a null
        // one is skipped; the page receives these events in the fixed order of these blocks.
        peopleEvent.value?.let { event ->
            view.evaluateJavascript("window.nearbyPeople(${JSONObject.quote(event)});", null)
        }
        groupCreatedEvent.value?.let { event ->
            view.evaluateJavascript("window.nearbyGroupCreated(${JSONObject.quote(event)});", null)
        }
        channelCreatedEvent.value?.let { event ->
            view.evaluateJavascript("window.nearbyChannelCreated(${JSONObject.quote(event)});", null)
        }
        postUploadEvent.value?.let { event ->
            view.evaluateJavascript("window.nearbyPostUpload(${JSONObject.quote(event)});", null)
        }
        editReplyEvent.value?.let { event ->
            view.evaluateJavascript("window.nearbyEditReply(${JSONObject.quote(event)});", null)
        }
        // Shares follow the same per-element rule as the other list holders.
        postShares.value.forEach { event ->
            view.evaluateJavascript("window.nearbyPostShare(${JSONObject.quote(event)});", null)
        }
        accountReplyEvent.value?.let { event ->
            view.evaluateJavascript("window.nearbyAccountReply(${JSONObject.quote(event)});", null)
        }
        profileEvent.value?.let { event ->
            view.evaluateJavascript("window.nearbyProfile(${JSONObject.quote(event)});", null)
        }
        channelEvent.value?.let { event ->
            view.evaluateJavascript("window.nearbyChannel(${JSONObject.quote(event)});", null)
        }
        listingDetailEvent.value?.let { event ->
            view.evaluateJavascript("window.nearbyListingDetail(${JSONObject.quote(event)});", null)
        }
        // Market events are always the last call of each push.
        marketEvent.value?.let { event ->
            view.evaluateJavascript("window.nearbyMarket(${JSONObject.quote(event)});", null)
        }
    }
}
