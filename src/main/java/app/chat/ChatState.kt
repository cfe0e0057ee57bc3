/*
 * Holds everything the chat screens render as one immutable value, built from the imported data
 * models (account, groups, conversations, users, social settings) and from app-level types such as
 * tabs, messages, posts and feed filters. Each field has a default, so a bare `UiState()`
 * describes the launch state: `booting` is true, `authed` is false, every list and map is empty
 * and every selection is null. Navigation, search, guest listings, group chats, the channel feed,
 * attachments and message selection all share this single object.
 */
package app.chat

import ru.belvoro.app.data.BlockedUser
import ru.belvoro.app.data.CallView
import ru.belvoro.app.data.ChatGroupInvitation
import ru.belvoro.app.data.ChatGroupMember
import ru.belvoro.app.data.ConversationView
import ru.belvoro.app.data.GeoLocation
import ru.belvoro.app.data.GroupCard
import ru.belvoro.app.data.GroupInviteLink
import ru.belvoro.app.data.GroupLook
import ru.belvoro.app.data.InterestDto
import ru.belvoro.app.data.MessageView
import ru.belvoro.app.data.PendingMessage
import ru.belvoro.app.data.PersonDto
import ru.belvoro.app.data.SharedMediaApiItem
import ru.belvoro.app.data.SocialPost
import ru.belvoro.app.data.GroupDetail
import ru.belvoro.app.data.MeResponse
import ru.belvoro.app.data.PublicUser
import ru.belvoro.app.data.SocialMe
import ru.belvoro.app.data.SocialSettings

/**
 * Being a data class, it gets a generated `copy` and a field-by-field `equals`, so a change is
 * made by copying with named arguments rather than by mutating anything. Lists, maps and the
 * `selectedMessageIds` set are compared by content, not identity. Because every parameter has a
 * default, adding one keeps existing constructor and `copy` calls compiling. Nullable fields such
 * as `interfaceBalanceKopecks`, `feedLat`, `feedRadiusKm` and `listingBefore` use null to mean no
 * value, which stays distinct from zero. The balance is kept as whole kopecks in a Long, so 12345
 * means 123.45 rubles and no fractional rounding can occur.
 */
data class UiState(
    val accountStatus: MeResponse? = null,
    val interfacePublicationVersion: Int = 0,
    val interfacePublicationFailureVersion: Int = 0,
    val interfaceBalanceKopecks: Long? = null,
    val authed: Boolean = false,
    val booting: Boolean = true,
    val tab: MainTab = MainTab.Friends,
    val tabHistory: List<MainTab> = emptyList(),
    val friendPage: String = "list",
    val friendStack: List<String> = emptyList(),
    val contactsTab: String = "contacts",
    val peopleQuery: String = "",
    val channelQuery: String = "",
    val groupQuery: String = "",
    val channelSearchOpen: Boolean = false,
    val groupSearchOpen: Boolean = false,
    val peopleSearchOpen: Boolean = false,
    val selectedUserId: String? = null,
    val selectedGroupId: String? = null,
    val selectedChannelId: String? = null,
    val settingsPage: String? = null,
    val settingsStack: List<String> = emptyList(),
    val theme: ThemeMode = ThemeMode.System,
    val loading: Boolean = false,
    val error: String? = null,
    val offline: Boolean = false,
    val notice: String? = null,
    val contacts: List<PublicBrief> = emptyList(),
    val available: List<PublicBrief> = emptyList(),
    val requests: List<FriendRequestBrief> = emptyList(),
    val online: Map<String, Boolean> = emptyMap(),
    val ownUserId: String? = null,
    val listingChats: List<GuestChat> = emptyList(),
    val listingNext: String? = null,
    val listingLoading: Boolean = false,
    val listingError: String? = null,
    val listingThread: ConversationView? = null,
    val listingThreadKey: String? = null,
    val listingMessages: List<GuestChatMessage> = emptyList(),
    val listingBefore: Long? = null,
    val listingThreadError: String? = null,
    val listingSending: Boolean = false,
    val listingSendVersion: Int = 0,
    val listingThreadLoading: Boolean = false,
    val chatGroups: List<ChatGroup> = emptyList(),
    val groupLooks: Map<String, GroupLookSummary> = emptyMap(),
    val chatInvitations: List<ChatInvitation> = emptyList(),
    val chatMembers: List<ChatMember> = emptyList(),
    val groups: List<GroupAccountRole> = emptyList(),
    val channels: List<ChannelAccountRole> = emptyList(),
    val group: GroupDetail? = null,
    val posts: List<ChannelPost> = emptyList(),
    val messages: List<ThreadMessage> = emptyList(),
    val pending: List<PendingMessage> = emptyList(),
    val conversation: ConversationView? = null,
    val profile: PublicUser? = null,
    val me: SocialMe? = null,
    val blocked: List<BlockedUser> = emptyList(),
    val interests: List<Interest> = emptyList(),
    val calls: List<CallRecord> = emptyList(),
    val settings: SocialSettings = SocialSettings(),
    val draft: String = "",
    val socketOnline: Boolean = false,
    val authError: String? = null,
    val debugCode: String? = null,
    val legal: String = "privacy",
    val mediaUrl: String? = null,
    val mediaVideo: Boolean = false,
    val attachKind: String? = null,
    val attachPreview: String? = null,
    val attachName: String? = null,
    val uploadProgress: Int? = null,
    val feedPosts: List<ChannelPost> = emptyList(),
    val feedCursor: String? = null,
    val feedHasMore: Boolean = false,
    val feedLoading: Boolean = false,
    val feedError: String? = null,
    val feedView: MediaKind = MediaKind.Posts,
    val feedFilterOpen: Boolean = false,
    val feedLat: Double? = null,
    val feedLng: Double? = null,
    val feedRadiusKm: Int? = null,
    val feedInterestId: String? = null,
    val interfaceFeedInterests: List<InterfaceFeedInterest> = emptyList(),
    val feedInterests: List<FeedInterest> = emptyList(),
    val selectMode: Boolean = false,
    val selectedMessageIds: Set<String> = emptySet(),
    val editingMessageId: String? = null,
    val inviteLinks: List<InviteLinkView> = emptyList(),
    val sharedMediaType: String? = null,
    val sharedMedia: List<SharedMediaEvent> = emptyList(),
    val sharedMediaLoading: Boolean = false,
    val selectedGroupName: String? = null,
    val conversations: List<ConversationView> = emptyList(),
    val peer: PublicUser? = null,
    val attachments: List<PendingAttachment>? = emptyList(),
    val searchHits: List<MessageView>? = emptyList(),
    val searchResults: List<PersonDto> = emptyList(),
    val selectedMessage: MessageView? = null,
    val replyTarget: MessageView? = null,
    val editTarget: MessageView? = null,
    val forwardTarget: MessageView? = null,
    val bubbleConversation: ConversationView? = null,
    val bubbleMessages: List<MessageView> = emptyList(),
    val friends: List<ContactItem> = emptyList(),
    val subscribers: List<ContactItem> = emptyList(),
    val subscriptions: List<ContactItem> = emptyList(),
    val requestsOpen: Boolean = false,
    val contactsLoading: Boolean = false,
    val contactsError: String? = null,
    val contactsOffline: Boolean = false,
    val conversationErrorText: String? = null,
    val sendingDraft: Boolean = false,
    val mobileMode: String = "list",
    val creatingChat: Boolean = false,
    val nextBefore: Long? = null,
    val activeChatKey: String? = null,
    val listingKey: String? = null,
    val listing: List<MessageView> = emptyList(),
    val olderCursor: String? = null,
    val hasMore: Boolean = false,
    val header: ConversationView? = null,
    val interfacePublicationError: String? = null,
    val interfacePublicationNotice: String? = null,
    val feedCity: String? = null,
    val feedLocation: GeoLocation? = null,
    val authToken: String? = null,
) {
    // The names other pieces read the same fields under.
    val activeChat get() = conversation
    /** The open group chat: its loads are matched by this key (isCurrentChat). */
    val threadKey get() = selectedGroupId
    val screen get() = friendPage
    val backStack get() = friendStack
    val peerId get() = selectedUserId
    val userId get() = ownUserId
    val currentUser get() = me
    val isAuthed get() = authed
    val isLoading get() = loading
    val chatLoading get() = loading
    val participants get() = chatMembers
    val members get() = chatMembers
    val groupInvitations get() = chatInvitations
    val groupConversations get() = chatGroups
    val listingConversations get() = listingChats
    val listingNextCursor get() = listingNext
    val availableContacts get() = contacts
    val nearbyContacts get() = available
    val pendingContacts get() = requests
    val pendingMessages get() = pending
    val chatMessages get() = messages
    val messagesCursor get() = nextBefore
    val historyCursor get() = nextBefore
    val feedNextCursor get() = feedCursor
    val feedHasNext get() = feedHasMore
    val feedCanLoadMore get() = feedHasMore
    val feedLoadingMore get() = feedLoading
    val feedCategoryIds get() = interfaceFeedInterests
    val feedInterestIds get() = interfaceFeedInterests
    val darkTheme get() = theme
    val busy get() = loading
    val errorText get() = error
    // page bridge
    val socialMe get() = me
    val openConversation get() = conversation
}

// The names the screens and the view model use for the state and its element types.
typealias ChatState = UiState
typealias ChatUiState = UiState
typealias AuthScreenState = UiState
typealias StateHolder = UiState
typealias AuthViewModel = ChatViewModel
typealias ProfileRepository = ChatViewModel
typealias ShellViewModel = ChatViewModel
typealias ChatKind = MainTab
typealias MessengerTab = MainTab
typealias ThemeMode = Theme
typealias MediaKind = ContentType
typealias PublicBrief = ContactRow
typealias FriendRequestBrief = ContactRow
typealias ChatGroup = ConversationView
typealias GuestChat = ConversationView
typealias ThreadMessage = MessageView
typealias GuestChatMessage = MessageView
typealias ChannelPost = SocialPost
typealias ChatInvitation = ChatGroupInvitation
typealias ChatMember = ChatGroupMember
typealias InviteLinkView = GroupInviteLink
typealias SharedMediaEvent = SharedMediaApiItem
typealias CallRecord = CallView
typealias Interest = InterestDto
typealias FeedInterest = InterestDto
typealias InterfaceFeedInterest = String
typealias GroupLookSummary = GroupLook
typealias GroupAccountRole = GroupCard
typealias ChannelAccountRole = GroupItem

/** The session flag and theme that the session observer (ThemeLoadCoroutine) publishes. */
fun UiState.withSession(authed: Boolean, theme: Theme) = copy(authed = authed, theme = theme)

/** The state once the session observer found nobody signed in: the start is over. */
fun UiState.booted() = copy(booting = false)
