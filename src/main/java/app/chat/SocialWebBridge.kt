/*
 * Runs a web messenger page inside a WebView on a Compose screen and turns the page's JavaScript
 * calls into chat view-model work. MessengerScreen keeps every piece of screen state in remembered
 * holders. It builds a WebAppBridge whose callback passes each action name and its JSON payload to
 * dispatch. On recomposition it pushes results back to the page through syncWebView. dispatch
 * checks the payload, holds back phone-only actions, and starts coroutines or activity launchers
 * that write their outcome into those holders. The other functions turn posts, messages, listings
 * and conversations into JSON for the page, and check media and link URLs against a host
 * allow-list.
 */
@file:JvmName("SocialWebBridge")

package app.chat

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.text.Html
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import java.io.ByteArrayInputStream
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import android.graphics.BitmapFactory
import androidx.compose.material3.CircularProgressIndicator
import app.voice.VoiceHelpers.Companion.VoiceMessagePlayer
import ru.belvoro.app.data.VoicePayload
import ru.belvoro.app.data.AppJson
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewModelScope
import gallery.gridItems
import gallery.sectionMedia
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import listings.matches
import app.voice.VoiceHelpers.Companion.rememberLocationRequest
import ru.belvoro.app.data.absoluteMediaUrl as normalizeUrl
import org.json.JSONArray
import org.json.JSONObject
import ru.belvoro.app.data.AttachmentMediaKind
import ru.belvoro.app.data.ConversationView
import ru.belvoro.app.data.GroupCard
import ru.belvoro.app.data.InterestDto
import ru.belvoro.app.data.MessageView
import ru.belvoro.app.data.PostSection
import ru.belvoro.app.data.SocialPost
import ru.belvoro.app.data.ThumbWidth
import ru.belvoro.app.data.geoLocationSystemUrl
import ru.belvoro.app.data.geoLocationWebFallbackUrl
import ru.belvoro.app.data.parseAttachmentBody
import ru.belvoro.app.data.parseGeoLocationBody
import ru.belvoro.app.data.parseSocialPostIdFromText
import ru.belvoro.app.data.parseVideoNoteBody
import ru.belvoro.app.data.videoNoteStreamUrl
import viewer.MediaViewer
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

/**
 * Matches the page's entry document, script and stylesheet, plus files under the assets folder
 * whose names are lowercase letters, digits and hyphens with a webp, mp4 or wav extension. The
 * regex has no anchors, so it can match inside a longer path.
 */
@JvmField
val ASSET_PATTERN = Regex("""(?:index\.html|android\.js|visual-style\.css|assets/[a-z0-9-]+\.(?:webp|mp4|wav))""")
/**
 * Hosts are compared as whole strings with `in`, so a subdomain of a listed host is not accepted;
 * resolveVideoSource and safeSiteUrl both rely on this set.
 */
val ALLOWED_HOSTS = setOf("app.example", "board.example", "tile.openstreetmap.org")
/**
 * Case-insensitive; a path matches if it contains a video-poster folder segment, or if it is an
 * image file under the stream objects path. For example, "/_video_stream/objects/a/b.JPG" matches,
 * while "/_video_stream/objects/a/b.mp4" does not.
 */
val VIDEO_POSTER_PATTERN = Regex("""/(?:uploads/video-posters|_video_posters)/|/_video_stream/objects/.+\.(?:jpe?g|webp|png)$""", RegexOption.IGNORE_CASE)

/**
 * Owns all state for the web messenger. The web page drives it through the bridge, and the page is
 * refreshed from the same holders in the AndroidView update block, so every asynchronous result
 * must be written to one of these holders to reach the page.
 */
@Composable
fun MessengerScreen(state: UiState, viewModel: ChatViewModel, onClose: () -> Unit) {
    val context = LocalContext.current
    // The bridge lambda is created once inside remember, so it reads state and onClose through
    // these updated wrappers; without them it would keep seeing the values from the first
    // composition.
    val currentState = rememberUpdatedState(state)
    val currentOnClose = rememberUpdatedState(onClose)
    val pageLoaded = remember { mutableStateOf(false) }
    val fileChooserCallback = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
    val permissionRequest = remember { mutableStateOf<PermissionRequest?>(null) }
    val privatePhotoUrl = remember { mutableStateOf<String?>(null) }
    val privatePhotos = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // A plain set, not observable state: it only deduplicates private photo loads by message id
    // and caps them at four, so changing it must not trigger recomposition.
    val privatePhotoLoads = remember { LinkedHashSet<String>() }
    val conversation = state.conversation
    // Wrapped so that the chatLocation action always calls the picker built for the conversation
    // that is open now.
    val shareLocation = rememberUpdatedState(rememberChatLocationPicker(conversation?.id, viewModel))
    val refreshResult = remember { mutableStateOf<Int?>(null) }
    val listingDetailResult = remember { mutableStateOf<String?>(null) }
    val listingDetailJob = remember { mutableStateOf<Job?>(null) }
    val marketResult = remember { mutableStateOf<String?>(null) }
    val marketJob = remember { mutableStateOf<Job?>(null) }
    val channelResult = remember { mutableStateOf<String?>(null) }
    val channelWallJob = remember { mutableStateOf<Job?>(null) }
    val scope = rememberCoroutineScope()
    val profileResult = remember { mutableStateOf<String?>(null) }
    // Holds the page's request number for a pending location lookup, so the success and error
    // callbacks can tag their report with it.
    val locationRequestId = remember { mutableStateOf<Long?>(null) }
    val requestLocation = rememberUpdatedState(
        rememberLocationRequest(
            { latitude, longitude -> ProfileLocationAction(scope, locationRequestId, viewModel, profileResult).invoke(latitude, longitude) },
            { error -> PostMapper(0, locationRequestId, profileResult).invoke(error) },
        )
    )
    val contactCalls = remember { mutableStateOf<List<String>>(emptyList()) }
    val likeResults = remember { mutableStateOf<List<String>>(emptyList()) }
    // Collects every media URL handed to the page through toThumbUrl. It is a concurrent set
    // because the web view client and several coroutines share it.
    val knownMediaUrls = remember { ConcurrentHashMap.newKeySet<String>() }
    val peopleResult = remember { mutableStateOf<String?>(null) }
    val peopleSearchJob = remember { mutableStateOf<Job?>(null) }
    val chatCreateResult = remember { mutableStateOf<String?>(null) }
    val contactPicker = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handlePickedContact(viewModel, context, currentState, result)
    }
    val channelCreateResult = remember { mutableStateOf<String?>(null) }
    val videoWarmJob = remember { mutableStateOf<Job?>(null) }
    val editResult = remember { mutableStateOf<String?>(null) }
    val editJob = remember { mutableStateOf<Job?>(null) }
    // Pairs the page's request number with the target field; a non-null value means an image pick
    // is in progress, and dispatch refuses to start another.
    val editImageRequest = remember { mutableStateOf<Pair<Int, String>?>(null) }
    val editImagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        UriCallback(scope, editImageRequest, context, viewModel, knownMediaUrls, editResult).invoke(uri)
    }
    val shareTargets = remember { mutableStateOf<List<String>>(emptyList()) }
    val phoneNotice = remember { mutableStateOf<String?>(null) }
    val profileSectionResult = remember { mutableStateOf<String?>(null) }
    val profileSectionJob = remember { mutableStateOf<Job?>(null) }
    val profilePosts = remember { mutableStateOf<List<SocialPost>>(emptyList()) }
    val channelPosts = remember { mutableStateOf<List<SocialPost>>(emptyList()) }
    val channelMedia = remember { mutableStateOf<List<GridMedia>>(emptyList()) }
    val audioAssetId = remember { mutableStateOf<String?>(null) }
    val mediaViewer = remember { mutableStateOf<ViewerSelection?>(null) }
    val channelCursor = remember { mutableStateOf<String?>(null) }
    val profileCursor = remember { mutableStateOf<String?>(null) }
    val postCache = remember { mutableStateOf<Map<String, SocialPost>>(emptyMap()) }
    val postDetails = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    val commentsResult = remember { mutableStateOf<String?>(null) }
    val deleteResult = remember { mutableStateOf<String?>(null) }
    val postDetailLoads = remember { LinkedHashSet<String>() }
    val site = remember { mutableStateOf<SiteInfo?>(null) }
    // Set to the conversation id just before the attachment picker opens; while it is non-null,
    // dispatch ignores further attach requests.
    val attachConversationId = remember { mutableStateOf<String?>(null) }
    val attachPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        MultiActionCallback2(context, viewModel, attachConversationId, currentState, 0).invoke(uri)
    }
    val fileChooserLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        deliverFileChooserResult(fileChooserCallback, result)
    }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
        deliverPermissionResult(permissionRequest, grants)
    }
    // Upload files live in the app cache directory; releaseWebScreen receives this cache when the
    // screen is disposed.
    val uploads = remember { ChunkUploader(context.cacheDir) }
    val publishJob = remember { mutableStateOf<Job?>(null) }
    val publishResult = remember { mutableStateOf<String?>(null) }
    // Built once; the holders it captures are stable references, and the state supplier reads the
    // current UiState, so the bridge never needs rebuilding across recompositions.
    val bridge = remember {
        MediaBridge(
            uploads,
            { currentState.value.isAuthed },
            ScreenInvoker(
                viewModel, scope, postDetailLoads, privatePhotoLoads, context, currentOnClose, currentState, phoneNotice,
                contactCalls, peopleSearchJob, peopleResult, contactPicker, chatCreateResult, channelCreateResult, editJob,
                knownMediaUrls, profilePosts, channelPosts, postCache, editResult, editImageRequest, editImagePicker,
                profileSectionJob, profileSectionResult, profileCursor, refreshResult, channelWallJob, channelResult,
                channelCursor, channelMedia, deleteResult, postDetails, videoWarmJob, commentsResult, shareTargets,
                shareLocation, privatePhotoUrl, mediaViewer, privatePhotos, audioAssetId, listingDetailJob,
                listingDetailResult, marketJob, marketResult, publishJob, uploads, publishResult, likeResults,
                attachConversationId, attachPicker, profileResult, locationRequestId, requestLocation, site,
            ),
        )
    }
    val webView = remember {
        WebView(context).apply {
            // JavaScript and DOM storage are needed by the page; file access stays off, and mixed
            // content is refused, so an https page cannot load plain-http resources.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = false
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            // Exposes the bridge to page scripts as the global object "NearbyAndroid"; every
            // action the page posts arrives in dispatch through it.
            addJavascriptInterface(bridge, "NearbyAndroid")
            webViewClient = MessengerWebViewClient(context, knownMediaUrls, pageLoaded)
            webChromeClient = WebChromePermissionClient(fileChooserCallback, fileChooserLauncher, permissionLauncher, permissionRequest, 0)
            // Layout changes of the web view, such as those caused by the keyboard resizing it,
            // are reported through the bridge.
            addOnLayoutChangeListener(WebViewReloadOnLayout(this, bridge))
        }
    }

    // While a site screen is set, it replaces the web view. Clearing it shows the same remembered
    // WebView again, so the page keeps its loaded state.
    val currentSite = site.value
    if (currentSite != null) {
        showNearbyView(currentSite, state.theme == ThemeMode.Dark, { site.value = null }, false)
    } else {
        // Back presses go to the page while the web view is shown; the page decides what back
        // means.
        BackHandler { WebViewActionLambda(webView, 0).invoke() }
        // The factory returns the single remembered WebView; update runs on each recomposition and
        // syncs UiState and every pending result holder into the page.
        AndroidView(
            factory = { webView },
            modifier = Modifier.fillMaxSize().imePadding(),
            update = { view ->
                WebViewStatePusher(
                    state, knownMediaUrls, pageLoaded, privatePhotos, postDetails, commentsResult, deleteResult,
                    refreshResult, profileResult, contactCalls, likeResults, peopleResult, chatCreateResult,
                    channelCreateResult, publishResult, editResult, shareTargets, phoneNotice, profileSectionResult,
                    channelResult, listingDetailResult, marketResult,
                )(view)
            },
        )
    }

    // A private photo opens in a full-width dialog; dismissing it or closing the viewer clears the
    // URL, which removes the dialog.
    val photoUrl = privatePhotoUrl.value
    if (photoUrl != null) {
        Dialog(
            onDismissRequest = { privatePhotoUrl.value = null },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            PrivatePhotoViewer(photoUrl, viewModel) { privatePhotoUrl.value = null }
        }
    }

    // The audio dialog is shown while an asset id is set; both dismiss paths clear it.
    val audioId = audioAssetId.value
    if (audioId != null) {
        AlertDialog(
            onDismissRequest = { audioAssetId.value = null },
            confirmButton = { TextButton(onClick = { audioAssetId.value = null }) { Text("Закрыть") } },
            title = { Text("Аудио") },
            text = { PostAudioPlayer(audioId, viewModel) },
        )
    }

    // The viewer's item list is rebuilt from the live source lists, so pages loaded while the
    // viewer is open appear in it; query and photos come from the selection made when it was
    // opened.
    val selection = mediaViewer.value
    if (selection != null) {
        val query = selection.query
        var hasFilters = true
        val entries: List<GridMedia> = when (selection.source) {
            // Keyed on the list and the photos flag so the filter reruns only when they change;
            // photos = true keeps the non-video entries.
            MediaSource.Channel -> remember(channelMedia.value, selection.photos) {
                channelMedia.value.filter { entry -> entry.media.isVideo != selection.photos }
            }
            MediaSource.Profile -> remember(profilePosts.value, selection.photos) {
                gridItems(selection.photos, profilePosts.value)
            }
            // Keyed on the whole selection because the search query is part of it.
            MediaSource.Feed -> remember(state.feedPosts, selection) {
                gridItems(selection.photos, filterPostsByQuery(query, state.feedPosts))
            }
            MediaSource.Single -> emptyList()
        }
        // An empty live list happens for Single selections, or when a source list was cleared; the
        // items captured at open time are then used instead.
        val items = entries.map { entry -> entry.media }
        val viewerItems = if (items.isEmpty()) selection.items else items
        val nextCursor = when (selection.source) {
            MediaSource.Channel -> channelCursor.value
            MediaSource.Profile -> profileCursor.value
            // The feed cursor is offered only when the feed reports another page.
            MediaSource.Feed -> state.feedNextCursor.takeIf { state.feedHasNext }
            MediaSource.Single -> null
        }
        val sourceResult = when (selection.source) {
            MediaSource.Channel -> channelResult.value
            MediaSource.Profile -> profileSectionResult.value
            else -> null
        }
        val failed = when (selection.source) {
            // The section result holders store JSON text; the viewer shows a failure only when that
            // text's error field is true.
            MediaSource.Channel, MediaSource.Profile -> sourceResult != null && JSONObject(sourceResult).optBoolean("error")
            MediaSource.Feed -> state.feedError != null
            MediaSource.Single -> false
        }
        val canLoadMore = when (selection.source) {
            // Channel and profile walls can load more only while they have no error and hold a
            // cursor.
            MediaSource.Channel, MediaSource.Profile -> !failed && nextCursor != null
            MediaSource.Single -> false
            MediaSource.Feed -> state.feedCanLoadMore
        }
        // Paging stays null for photo grids and single items, so the viewer gets no load-more
        // controls there.
        var paging: ViewerPaging? = null
        // Paging only applies to video grids opened from a list.
        if (selection.source != MediaSource.Single && !selection.photos) {
            // hasFilters becomes false only when the query is blank, no categories, location or
            // city are set, and the radius is null or not positive. For example, a blank query
            // with radius 5 keeps hasFilters true.
            if (query.isBlank() && state.feedCategoryIds.isEmpty() && state.feedLocation == null && state.feedCity == null) {
                if ((state.feedRadiusKm ?: 0) <= 0) hasFilters = false
            }
            paging = ViewerPaging(nextCursor, canLoadMore, failed, hasFilters)
        }
        // The load-more callback uses the cursor computed in this composition. The post-key
        // callback maps a viewer index back to the grid entry behind it.
        MediaViewer(
            viewerItems,
            selection.startIndex,
            viewModel,
            { mediaViewer.value = null },
            { ActionRunner(viewModel, nextCursor, selection, webView).invoke() },
            paging,
            { index -> PostMapper(1, selection, entries).invoke(index) as String? },
            { key -> PostMapper(2, mediaViewer, webView).invoke(key) },
            selection.autoPlay,
        )
    }

    // The key is the remembered WebView, which never changes, so onDispose runs once, when the
    // screen leaves composition, and releases the bridge, the upload cache, running jobs and
    // pending web callbacks.
    DisposableEffect(webView) {
        onDispose {
            WebViewDisposable(bridge, uploads, webView, videoWarmJob, publishJob, fileChooserCallback, permissionRequest).dispose()
        }
    }
}

/**
 * Prefetches the first video of a post ahead of playback. Only one warm job exists at a time, and
 * only private videos are prefetched, and only when the user has an auth token.
 */
fun warmPostVideo(
    scope: CoroutineScope,
    warmJob: MutableState<Job?>,
    currentState: State<UiState>,
    context: Context,
    viewModel: ChatViewModel,
    post: SocialPost,
) {
    // Cancelling first means a newer request always replaces an older prefetch instead of running
    // beside it.
    warmJob.value?.cancel()
    // Sections are ordered by sortOrder, then by id, the same order used for the page's blocks;
    // the first video section that sectionMedia can resolve wins.
    val media = post.sections.filter { section -> section.type == "video" }
        .sortedWith(compareBy<PostSection> { section -> section.sortOrder }.thenBy { section -> section.id })
        .firstNotNullOfOrNull { section -> sectionMedia(section) }
    val token = currentState.value.authToken
    // Public media and a signed-out state are skipped; canPrefetchVideo further limits which URLs
    // are fetched on the IO dispatcher.
    if (token != null && media != null && media.isPrivate) {
        if (canPrefetchVideo(media.url)) {
            warmJob.value = scope.launch(Dispatchers.IO) { prefetchVideo(context, media.url, currentState.value, viewModel) }
        }
    }
}

/** Handles an action posted by the web page through the JavaScript bridge. */
@JvmName("handleEvent")
fun dispatch(
    viewModel: ChatViewModel,
    scope: CoroutineScope,
    postDetailLoads: MutableSet<String>,
    privatePhotoLoads: MutableSet<String>,
    context: Context,
    currentOnClose: State<() -> Unit>,
    currentState: State<UiState>,
    phoneNotice: MutableState<String?>,
    contactCalls: MutableState<List<String>>,
    peopleSearchJob: MutableState<Job?>,
    peopleResult: MutableState<String?>,
    contactPicker: ActivityResultLauncher<Intent>,
    chatCreateResult: MutableState<String?>,
    channelCreateResult: MutableState<String?>,
    editJob: MutableState<Job?>,
    knownMediaUrls: ConcurrentHashMap.KeySetView<String, Boolean>,
    profilePosts: MutableState<List<SocialPost>>,
    channelPosts: MutableState<List<SocialPost>>,
    postCache: MutableState<Map<String, SocialPost>>,
    editResult: MutableState<String?>,
    editImageRequest: MutableState<Pair<Int, String>?>,
    editImagePicker: ActivityResultLauncher<String>,
    profileSectionJob: MutableState<Job?>,
    profileSectionResult: MutableState<String?>,
    profileCursor: MutableState<String?>,
    refreshResult: MutableState<Int?>,
    channelWallJob: MutableState<Job?>,
    channelResult: MutableState<String?>,
    channelCursor: MutableState<String?>,
    channelMedia: MutableState<List<GridMedia>>,
    deleteResult: MutableState<String?>,
    postDetails: MutableState<Map<String, String>>,
    videoWarmJob: MutableState<Job?>,
    commentsResult: MutableState<String?>,
    shareTargets: MutableState<List<String>>,
    shareLocation: State<() -> Unit>,
    privatePhotoUrl: MutableState<String?>,
    mediaViewer: MutableState<ViewerSelection?>,
    privatePhotos: MutableState<Map<String, String>>,
    audioAssetId: MutableState<String?>,
    listingDetailJob: MutableState<Job?>,
    listingDetailResult: MutableState<String?>,
    marketJob: MutableState<Job?>,
    marketResult: MutableState<String?>,
    publishJob: MutableState<Job?>,
    uploads: UploadCache,
    publishResult: MutableState<String?>,
    likeResults: MutableState<List<String>>,
    attachConversationId: MutableState<String?>,
    attachPicker: ActivityResultLauncher<String>,
    profileResult: MutableState<String?>,
    locationRequestId: MutableState<Long?>,
    requestLocation: State<() -> Unit>,
    site: MutableState<SiteInfo?>,
    action: String,
    raw: String,
) {
    // Exit is handled before the auth check, so clearing the media selection works even after
    // sign-out.
    if (action == "exit") {
        viewModel.clearMediaSelection()
        return
    }
    // Every other action is ignored while signed out, and a payload that is not a JSON object is
    // dropped silently; optString then yields an empty string for a missing id.
    if (!currentState.value.isAuthed) return
    val data = runCatching { JSONObject(raw) }.getOrNull() ?: return
    val id = data.optString("id")
    val me = currentState.value.accountStatus
    // Both the phone number and its verification time must be non-blank; a null profile counts as
    // unverified.
    val phoneVerified = !me?.phone.isNullOrBlank() && !me?.phoneVerifiedAt.isNullOrBlank()
    // These actions need a confirmed phone number.
    val phoneOnlyTypes = setOf("openContact", "openGroup", "listingStart", "listingOpen", "listingChats", "call", "listingCall")
    // The notice includes nanoTime, so a repeated refusal is a new string; the state therefore
    // still changes and the page sees the notice again.
    if (!phoneVerified && phoneOnlyTypes.contains(action)) {
        phoneNotice.value = JSONObject()
            .put("notice", "Подтвердите телефон в редактировании профиля")
            .put("request", System.nanoTime()).toString()
        return
    }
    when (action) {
        "profileAddress", "saveSocialProfile", "saveSocialNetwork" ->
            scope.launch { saveProfileSettings(viewModel, profileResult, action, data) }
        "peopleAdd" -> if (uuid(id)) {
            scope.launch { addPerson(viewModel, peopleResult, id, data) }
        }
        "listingDetail" -> if (uuid(id)) {
            // A newer detail request cancels the older one, so only the latest listing's result is
            // written.
            listingDetailJob.value?.cancel()
            listingDetailJob.value = scope.launch { fetchListing(id, data, viewModel, currentState, listingDetailResult) }
        }
        "refreshScreen" -> {
            val section = data.optString("section")
            val request = data.optInt("request")
            // The page's request number is passed through so the page can match the reply to its
            // refresh.
            scope.launch { refreshSection(viewModel, section, request, refreshResult) }
        }
        "profileInterests" -> scope.launch { InterestsLoadTask(action, viewModel, profileResult)() }
        "feedRetry" -> viewModel.retryFeed()
        "chatCreateGroup" -> {
            val title = data.optString("title").trim()
            val request = data.optInt("request")
            // The title is trimmed and must be between 1 and 200 characters; the request number
            // goes back with the creation result.
            if (!title.isBlank() && title.length <= 200) {
                viewModel.createGroupChat(title) { result, error -> ActionInvoker(request, chatCreateResult).invoke(result, error) }
            }
        }
        "chatLocation" -> shareLocation.value.invoke()
        "profileNotificationSettings" -> {
            // Opens the system notification settings for this app's package; a failure to start
            // the activity is swallowed.
            val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                .putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
            runCatching { context.startActivity(intent) }
        }
        "attach" -> if (id == currentState.value.conversation?.id) {
            if (id.isNotEmpty() && attachConversationId.value == null) {
                val kind = data.optString("kind")
                val mimeType = if (kind == "photo") "image/*" else if (kind == "video") "video/*" else "*/*"
                attachConversationId.value = id
                if (runCatching { attachPicker.launch(mimeType) }.exceptionOrNull() != null) {
                    attachConversationId.value = null
                }
            }
        }
        "groups" -> viewModel.openGroups()
        "postComments" -> scope.launch { SendCommentJob(viewModel, commentsResult, id, data)() }
        "feedCategoryList" -> viewModel.openFeedCategories()
        "market" -> {
            // Any running market load is cancelled so an older response cannot overwrite a newer
            // one.
            marketJob.value?.cancel()
            marketJob.value = scope.launch { CatalogPageFetcher(data, viewModel, marketResult) }
        }
        "openPostLink" -> {
            val uri = Uri.parse(data.optString("url"))
            if (uri.scheme in setOf("http", "https")) {
                val host = uri.host
                if (host != null && !host.isBlank() && uri.userInfo == null) {
                    val opened = runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, uri)) }
                    if (opened.exceptionOrNull() != null) viewModel.showMessage("Не удалось открыть ссылку")
                }
            }
        }
        "requestDeletion", "requestPhone", "confirmPhone" ->
            scope.launch { runAccountAction(viewModel, phoneNotice, action, data) }
        "publishWithMedia" -> {
            // While a publish is active, a new request is dropped instead of restarting it, so the
            // running upload is never cancelled midway.
            if (publishJob.value?.isActive == true) return
            publishJob.value = scope.launch { PostSaveTask(data, uploads, viewModel, publishResult)() }
        }
        "peopleContacts" -> {
            // Opens the system picker over phone-number rows; handlePickedContact receives the
            // result.
            val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
            val opened = runCatching { contactPicker.launch(intent) }
            if (opened.exceptionOrNull() != null) viewModel.showMessage("На устройстве нет приложения с контактами")
        }
        "closeChat" -> if (currentState.value.tab == MainTab.Groups) viewModel.closeGroupChat() else viewModel.closeChat()
        "profile" -> viewModel.selectTab(MainTab.Profile)
        "publish" -> viewModel.viewModelScope.launch { PublishPostAction(viewModel, data).run() }
        "feedMore" -> {
            // Reads the view model's state directly and loads only when no page load is running,
            // more pages exist and a cursor is held, so repeated scroll events do not stack loads.
            val current = viewModel.state.value
            if (!current.feedLoadingMore && current.feedHasMore && current.feedCursor != null) viewModel.loadFeed(false)
        }
        "editChooseImage" -> {
            // Only one image pick runs at a time, and only the cover or avatar field may be
            // targeted.
            if (editImageRequest.value != null) return
            val field = data.optString("field")
            if (!setOf("coverUrl", "avatarUrl").contains(field)) return
            editImageRequest.value = Pair(data.optInt("request"), field)
            // If the picker cannot open, the reservation is cleared and an error with phase
            // "image" and the same request number goes back to the page.
            if (runCatching { editImagePicker.launch("image/*") }.exceptionOrNull() != null) {
                editImageRequest.value = null
                editResult.value = JSONObject().put("request", data.optInt("request"))
                    .put("phase", "image").put("field", field)
                    .put("error", "Не удалось открыть выбор изображения")
                    .toString()
            }
        }
        "call" -> currentState.value.contacts.firstOrNull { contact -> contact.id == id }?.let { contact ->
            viewModel.callManager.startCall(id, "audio", contact.avatar, contact.name)
        }
        "feed" -> viewModel.selectTab(MainTab.Feed)
        "like" -> if (uuid(id)) {
            scope.launch { LikeToggleTask(id, data, viewModel, profilePosts, channelPosts, postCache, likeResults)() }
        }
        "mute" -> if (id == currentState.value.conversation?.id) viewModel.toggleMute()
        "site" -> {
            // Maps the page's screen name to a title and URL. Ids are Uri-encoded, so "a/b"
            // becomes "a%2Fb" and cannot change the path. An unknown screen yields null, which
            // shows the web view again.
            site.value = when (data.optString("screen")) {
                "editor" -> SiteInfo(
                    "Редактор публикации",
                    "https://app.example/posts/new" + if (id.isBlank()) "" else "?groupId=" + Uri.encode(id),
                )
                "marketProfile" -> SiteInfo("Профиль доски объявлений", "https://board.example/profile")
                "post" -> SiteInfo("Публикация", viewModel.buildPostUrl(Uri.encode(id)))
                "profileDetails" -> SiteInfo("Данные профиля", "https://app.example/social/profile")
                "channel" -> SiteInfo("Канал", "https://app.example/social/groups/" + Uri.encode(id))
                "services" -> SiteInfo("Платные сервисы", "https://app.example/social/me/services")
                "payments" -> SiteInfo("Баланс и платежи", "https://app.example/social/profile")
                "channels" -> SiteInfo("Управление каналами", "https://app.example/social/me/groups")
                "network" -> SiteInfo("Настройки сети", "https://app.example/social/settings")
                else -> null
            }
        }
        "theme" -> {
            // The theme name is matched case-insensitively against the enum; an unknown name
            // changes nothing.
            val theme = ThemeMode.entries.firstOrNull { mode -> mode.name.equals(data.optString("theme"), ignoreCase = true) }
            if (theme != null) viewModel.setTheme(theme)
        }
        "postVideoWarm" -> {
            // Lookup order is the detail cache first, then the profile, channel and feed lists.
            val post = postCache.value[id] ?: run {
                val feed = currentState.value.feedPosts
                (profilePosts.value + (channelPosts.value + feed)).firstOrNull { item -> item.id == id }
            }
            if (post != null) warmPostVideo(scope, videoWarmJob, currentState, context, viewModel, post)
        }
        "feedCategories" -> {
            // Only the first 50 entries are read. Each must be 1 to 80 letters, digits,
            // underscores or hyphens, and duplicates are removed in first-seen order; ["a","a","b
            // c"] becomes ["a"].
            val array = data.optJSONArray("ids") ?: JSONArray()
            val ids = (0 until minOf(array.length(), 50)).map { index -> array.optString(index) }
                .filter { value -> Regex("[a-zA-Z0-9_-]{1,80}").matches(value) }
            viewModel.setFeedCategories(ids.distinct())
        }
        "channelWall" -> {
            // A non-blank cursor asks for the next page, and such a request is dropped while a
            // load runs. A request without a cursor is a fresh load: it cancels the running job
            // and clears the cursor, posts and media first.
            val cursor = data.optString("cursor").takeUnless { value -> value.isBlank() }
            if (cursor != null && channelWallJob.value?.isActive == true) return
            channelWallJob.value?.cancel()
            channelResult.value = null
            if (cursor == null) {
                channelCursor.value = null
                channelPosts.value = emptyList()
                channelMedia.value = emptyList()
            }
            channelWallJob.value = scope.launch {
                ChannelPostsLoader(cursor, viewModel, id, knownMediaUrls, channelPosts, channelMedia, channelCursor, channelResult)
            }
        }
        "saveProfile" -> {
            val name = data.optString("name")
            val about = data.optString("about")
            val city = data.optString("city")
            // The page sends no interests, so the current profile's list is passed back unchanged,
            // or an empty list if there is none.
            val interests = currentState.value.socialMe?.interests
            viewModel.saveProfile(name, about, city, interests ?: emptyList())
        }
        "listingCall" -> viewModel.callListing(id)
        "listingOpen" -> if (currentState.value.listingConversations.any { item -> item.id == id }) {
            viewModel.openListingChat(id, call = data.optBoolean("call"))
        }
        "listingSend" -> viewModel.sendListingMessage(id, data.optString("text"))
        "peopleSearch" -> {
            peopleSearchJob.value?.cancel()
            val request = data.optInt("request")
            // optDouble returns NaN for a missing key, and NaN fails both comparisons, so a
            // missing coordinate becomes null. The radius defaults to -1, which likewise becomes
            // null; valid values are 0 to 100.
            val lat = data.optDouble("lat").takeIf { value -> -90.0 <= value && value <= 90.0 }
            val lng = data.optDouble("lng").takeIf { value -> -180.0 <= value && value <= 180.0 }
            val radius = data.optInt("radius", -1).takeIf { value -> value in 0..100 }
            peopleSearchJob.value = scope.launch { searchPeople(request, viewModel, lat, lng, radius, peopleResult) }
        }
        "chatMap", "chatMedia", "chatPreview" -> {
            val current = currentState.value
            // Both chat and listing messages are searched, and deleted messages are skipped.
            val message = (current.chatMessages + current.listingMessages)
                .firstOrNull { item -> item.id == id && item.deletedAt == null } ?: return
            if (action == "chatMap") {
                // The system geo URL is tried first, then the web fallback; the message appears
                // only when both launches fail.
                val location = parseGeoLocationBody(message.body) ?: return
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(geoLocationSystemUrl(location)))
                val opened = runCatching { context.startActivity(intent) }
                if (opened.isFailure) {
                    val fallback = runCatching {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(geoLocationWebFallbackUrl(location))))
                    }
                    if (fallback.exceptionOrNull() != null) viewModel.showMessage("На устройстве нет приложения для карт")
                }
                return
            }
            // A voice message plays in the app's audio dialog.
            if (action == "chatMedia" && message.kind == "voice") {
                audioAssetId.value = runCatching { AppJson.decodeFromString(VoicePayload.serializer(), message.body).audioAssetId }.getOrNull()
                return
            }
            val media = message.toMediaAttachment() ?: return
            if (action == "chatMedia") {
                // Private photos open in the private photo dialog; everything else opens as a
                // single-item viewer.
                if (media.isPrivate && !media.isVideo) {
                    privatePhotoUrl.value = media.url
                    return
                }
                mediaViewer.value = ViewerSelection(listOf(media), 0)
                return
            }
            // Private photo previews load at most four at a time, once per message id, and never
            // for ids already cached; the file name comes from the URL's last path segment.
            if (media.isPrivate && !media.isVideo && !privatePhotos.value.containsKey(id) && privatePhotoLoads.size < 4) {
                if (privatePhotoLoads.add(id)) {
                    val fileName = Uri.parse(media.url).lastPathSegment ?: return
                    scope.launch { ChatPhotoLoader(viewModel, fileName, id, privatePhotoLoads, privatePhotos).run() }
                }
            }
        }
        "openContact" -> {
            // A contact opens only if present in the contact list, after switching to the friends
            // tab.
            val contact = currentState.value.contacts.firstOrNull { item -> item.id == id }
            if (contact != null) {
                viewModel.selectTab(MainTab.Friends)
                viewModel.openContact(id, contact.name)
            }
        }
        "channelCreate" -> scope.launch { CreateChannel(data, viewModel, channelCreateResult).run() }
        "profileSection" -> {
            val section = data.optString("section")
            // Only the listed section names are accepted. A new request cancels the running
            // section load and clears the previous error.
            if (!setOf("friends", "materials", "channels", "products", "person").contains(section)) return
            val cursor = data.optString("cursor").takeUnless { value -> value.isBlank() }
            val request = data.optInt("request")
            profileSectionJob.value?.cancel()
            profileSectionResult.value = null
            profileSectionJob.value = scope.launch {
                viewModel.loadSection(section, request, id, data, cursor, knownMediaUrls, profilePosts, profileCursor, profileSectionResult)
            }
        }
        "listingChats" -> viewModel.loadListingChats(data.optBoolean("more"), data.optBoolean("quiet"))
        "listingClose" -> viewModel.closeListingChat()
        "listingStart" -> if (uuid(id)) viewModel.openListingChat("listing:$id", id)
        "sendText" -> if (id == currentState.value.conversation?.id) {
            viewModel.updateDraft(data.optString("text"))
            viewModel.sendMessage()
        }
        "contactCalls" -> scope.launch { RequestRecordBuilder(id, data, phoneVerified, viewModel, currentState, contactCalls) }
        "gridMedia" -> {
            // The channel flag takes precedence over the profile flag, and the feed is the
            // default. The entries are built exactly as in MessengerScreen, so the index found
            // here matches the viewer's rebuilt list.
            val photos = data.optBoolean("photos")
            val query = data.optString("query").trim()
            val source = if (data.optBoolean("channel")) {
                MediaSource.Channel
            } else if (data.optBoolean("profile")) {
                MediaSource.Profile
            } else {
                MediaSource.Feed
            }
            val entries = when (source) {
                MediaSource.Channel -> channelMedia.value.filter { entry -> entry.media.isVideo != photos }
                MediaSource.Profile -> gridItems(photos, profilePosts.value)
                else -> gridItems(photos, filterPostsByQuery(query, currentState.value.feedPosts))
            }
            val index = entries.indexOfFirst { entry -> entry.key == id }
            // A key not present in the current grid yields -1 and opens nothing.
            if (index >= 0) {
                mediaViewer.value = ViewerSelection(entries.map { entry -> entry.media }, index, source, photos, query)
            }
        }
        "listingHistory" -> viewModel.loadListingHistory(data.optBoolean("older"), data.optBoolean("quiet"))
        "openGroup" -> if (currentState.value.groupConversations.firstOrNull { item -> item.id == id } != null) {
            viewModel.openGroupChat(id)
        }
        "editLoad", "editSave" -> if (uuid(id)) {
            val kind = data.optString("kind")
            // The kind must be group, post or listing. A running job blocks a new save, but a load
            // cancels whatever is running and starts fresh.
            if (!setOf("group", "post", "listing").contains(kind)) return
            if (editJob.value?.isActive == true && action == "editSave") return
            editJob.value?.cancel()
            editJob.value = scope.launch {
                loadOrSaveEdit(data, id, kind, action, viewModel, knownMediaUrls, profilePosts, channelPosts, postCache, currentState, editResult)
            }
        }
        "postViewed" -> if (!id.isBlank()) {
            scope.launch { MarkPostViewedJob(viewModel, id)() }
        }
        "deletePost" -> {
            // The previous result is cleared first. If the post is in no known list, an error
            // result for the id goes back at once, without a network call.
            deleteResult.value = null
            val post = postCache.value[id] ?: run {
                val feed = currentState.value.feedPosts
                (profilePosts.value + (channelPosts.value + feed)).firstOrNull { item -> item.id == id }
            }
            if (post == null) {
                deleteResult.value = JSONObject().put("id", id).put("error", true).toString()
                return
            }
            scope.launch {
                viewModel.runPostDeleter(id, post, channelPosts, channelMedia, profilePosts, postCache, postDetails, deleteResult)
            }
        }
        "profileLocation" -> {
            // The request number is stored before the lookup starts, so its callbacks can report
            // against it.
            locationRequestId.value = data.optLong("request")
            requestLocation.value.invoke()
        }
        "postAudio", "postPhoto", "postVideo" -> {
            val post = postCache.value[id] ?: run {
                val feed = currentState.value.feedPosts
                (profilePosts.value + (channelPosts.value + feed)).firstOrNull { item -> item.id == id }
            } ?: return
            // block indexes the sorted sections and defaults to -1; getOrNull returns null for any
            // index out of range.
            val block = data.optInt("block", -1)
            val sections = post.sections.sortedWith(compareBy<PostSection> { section -> section.sortOrder }.thenBy { section -> section.id })
            val section = sections.getOrNull(block)
            when (action) {
                "postVideo" -> {
                    // Each playable video keeps its index among all sections. With sections
                    // [image, video, video] and block 2, the list is [(1,…),(2,…)] and start is 1.
                    val videos = sections.mapIndexedNotNull { index, item ->
                        val media = if (item.type == "video") item.resolveVideoSource() else null
                        if (media != null) Pair(index, media.withPoster(resolvePosterUrl(post, item))) else null
                    }
                    val start = videos.indexOfFirst { video -> video.first == block }
                    if (start >= 0) {
                        mediaViewer.value = ViewerSelection(videos.map { video -> video.second }, start, advanceAfterVideo = true)
                    }
                }
                "postPhoto" -> {
                    // A cover taken from a video is not treated as a photo. A negative block
                    // selects the cover; otherwise the block must be an image section.
                    val cover = normalizeUrl(post.coverUrl)?.takeUnless { post.hasVideoCover() }
                    val selected = if (block < 0) {
                        cover
                    } else {
                        normalizeUrl(section?.takeIf { item -> item.type == "image" }?.content)
                    }
                    val images = sections.filter { item -> item.type == "image" }.mapNotNull { item -> normalizeUrl(item.content) }
                    // Images come first and the cover last, without duplicates. If the cover
                    // equals the first image URL, selecting the cover opens at index 0.
                    val urls = (images + listOfNotNull(cover)).distinct()
                    val index = if (selected == null) -1 else urls.indexOf(selected)
                    if (index >= 0) {
                        mediaViewer.value = ViewerSelection(urls.map { url -> MediaItem(url) }, index)
                    }
                }
                "postAudio" -> if (section != null && section.type == "audio") {
                    // A missing or blank asset id leaves the dialog closed.
                    val assetId = section.audioAsset?.id
                    audioAssetId.value = if (assetId == null || assetId.isBlank()) null else assetId
                }
            }
        }
        "postShare" -> scope.launch { ShareLinkAction(data, id, phoneVerified, viewModel, context, shareTargets)() }
        "postDetails" -> {
            val feed = currentState.value.feedPosts
            val posts = postCache.value.values + (profilePosts.value + (channelPosts.value + feed))
            // Details load only for posts already known, either as a post, as the source of a
            // shared post, or as a post linked from an undeleted chat or listing message.
            val known = posts.any { post -> post.id == id || post.sharedFromPostId == id || post.sharedFrom?.id == id } ||
                (currentState.value.chatMessages + currentState.value.listingMessages).any { message ->
                    message.deletedAt == null && parseSocialPostIdFromText(message.body) == id
                }
            if (!known) return
            // At most twelve detail loads run at once, and an id already loading is not started
            // again.
            if (postDetailLoads.size < 12 && postDetailLoads.add(id)) {
                scope.launch {
                    viewModel.loadPost(id, knownMediaUrls, postDetailLoads, data, postCache, scope, videoWarmJob, currentState, context, postDetails)
                }
            }
        }
    }
}

/**
 * True only when the whole string is five hex groups of 8, 4, 4, 4 and 12 characters in any case.
 */
fun uuid(value: String) = Pattern.matches("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}", value)

/**
 * The post field is the grid key's text before its first colon, or the whole key if it has none.
 * Every thumbnail is recorded in seen through toThumbUrl.
 */
fun buildMediaItemsJson(posts: List<SocialPost>, photos: Boolean, seen: MutableSet<String>): JSONArray =
    JSONArray(
        gridItems(photos, posts).map { item ->
            JSONObject().put("key", item.key).put("thumb", toThumbUrl(item.thumb, seen)).put("post", item.key.substringBefore(':'))
        }
    )

/**
 * Every URL passed to the page goes through toThumbUrl, so the sink ends up holding each URL the
 * page may request. Absent objects are written as JSONObject.NULL, so the key is still present.
 */
fun postsToJson(items: List<SocialPost>, sink: MutableSet<String>): JSONArray = JSONArray(
    items.map { post ->
        val cover = post.coverUrl ?: post.listing?.coverUrl
        JSONObject()
            .put("id", post.id).put("title", post.title ?: post.listing?.title ?: "").put("body", post.text.ifBlank { post.listing?.description ?: "" })
            .put("cover", toThumbUrl(thumbnailUrl(cover, ThumbWidth.Card), sink))
            .put("coverSource", toThumbUrl(cover, sink))
            .put("coverFromVideo", post.hasVideoCover())
            .put("listingId", post.listingId ?: post.listing?.id ?: "")
            .put("listingRemoved", post.listingRemoved)
            .put("listing", post.listing?.let { item ->
                JSONObject().put("id", item.id).put("title", item.title).put("description", item.description)
                    .put("price", item.price ?: JSONObject.NULL).put("cover", toThumbUrl(thumbnailUrl(item.coverUrl, ThumbWidth.Card), sink))
                    .put("coverSource", toThumbUrl(item.coverUrl, sink))
            } ?: JSONObject.NULL)
            .put("sharedFromId", post.sharedFromPostId ?: post.sharedFrom?.id ?: "")
            .put("sharedFrom", post.sharedFrom?.let { source ->
                JSONObject().put("id", source.id).put("title", source.title ?: "").put("body", source.text ?: "").put("author", source.author?.displayName ?: "")
                    .put("cover", toThumbUrl(thumbnailUrl(source.coverUrl, ThumbWidth.Card), sink))
                    .put("coverSource", toThumbUrl(source.coverUrl, sink))
            } ?: JSONObject.NULL)
            .put("date", post.createdAt).put("group", post.group?.id ?: JSONObject.NULL).put("groupName", post.group?.name ?: "")
            .put("visibility", post.visibility).put("author", post.author?.displayName ?: "").put("liked", post.likedByMe).put("likesCount", post.likesCount)
            .put("comments", post.allowComments)
            .put("groupAvatar", normalizeUrl(post.group?.avatarUrl) ?: "")
            .put("authorId", post.author?.id ?: "").put("authorAvatar", normalizeUrl(post.author?.avatarUrl) ?: "").put("canEdit", post.canEdit).put("canDelete", post.canDelete)
            .put("commentsCount", post.commentsCount).put("sharesCount", post.sharesCount).put("categories", JSONArray(post.interestItems.map(::interestToJson)))
            .put("interests", JSONArray(post.interests)).put("blocks", JSONArray(
                post.sections.sortedWith(compareBy<PostSection> { section -> section.sortOrder }.thenBy { section -> section.id })
                    .map { section ->
                        JSONObject().put("type", section.type).put("content", section.content).put("align", section.align ?: JSONObject.NULL)
                            .put("audioAssetId", section.audioAsset?.id ?: "")
                            .apply {
                                // Image blocks get a large thumbnail for display and the full URL
                                // for opening.
                                if (section.type == "image") {
                                    put("image", toThumbUrl(thumbnailUrl(section.content, ThumbWidth.Large), sink))
                                    put("imageSource", toThumbUrl(section.content, sink))
                                }
                                if (section.type == "video") {
                                    // The poster comes from resolvePosterUrl. playable is false
                                    // when resolveVideoSource rejects the section.
                                    put("poster", toThumbUrl(thumbnailUrl(resolvePosterUrl(post, section), ThumbWidth.Card), sink))
                                    put("width", section.videoAsset?.width ?: JSONObject.NULL)
                                    put("height", section.videoAsset?.height ?: JSONObject.NULL)
                                    put("playable", section.resolveVideoSource() != null)
                                    // The status is lowercased before the check; a null status is
                                    // not in the set, so processing is false.
                                    put("processing", section.videoAsset?.status?.lowercase() in setOf("queued", "pending", "processing", "downloading", "transcoding"))
                                }
                            }
                    }
            ))
    }
)

/**
 * Private media is always kept. Public media is kept only when the section has no video asset and
 * its host is in the allow-list; otherwise null means the video cannot be played in the app.
 */
fun PostSection.resolveVideoSource(): MediaItem? {
    val media = sectionMedia(this) ?: return null
    return if (!media.isPrivate && (videoAsset != null || Uri.parse(media.url).host !in ALLOWED_HOSTS)) null else media
}

/**
 * The video asset's poster comes first, then the post cover when it came from a video. Last, for a
 * YouTube link, its thumbnail is built from the video id.
 */
fun resolvePosterUrl(post: SocialPost, section: PostSection): String? {
    normalizeUrl(section.videoAsset?.posterUrl)?.let { return it }
    if (post.hasVideoCover()) normalizeUrl(post.coverUrl)?.let { return it }
    val uri = Uri.parse(section.content)
    // "youtu.be/ID" takes the first path segment. The main hosts take the v query parameter, or
    // the second segment after "shorts" or "embed".
    val youtubeId = when (uri.host?.lowercase()) {
        "youtu.be" -> uri.pathSegments.firstOrNull()
        "youtube.com", "www.youtube.com", "m.youtube.com" -> uri.getQueryParameter("v")
            ?: uri.pathSegments.getOrNull(1)?.takeIf { uri.pathSegments.firstOrNull() in setOf("shorts", "embed") }
        else -> null
    }
    // The id must be exactly eleven letters, digits, underscores or hyphens, or no poster is
    // returned.
    if (youtubeId == null || !Regex("[A-Za-z0-9_-]{11}").matches(youtubeId)) return null
    return "https://i.ytimg.com/vi/$youtubeId/hqdefault.jpg"
}

/**
 * The explicit flag wins; otherwise the cover URL's path is checked against the poster pattern,
 * and a missing cover gives an empty path that does not match.
 */
fun SocialPost.hasVideoCover(): Boolean {
    if (coverFromVideo) return true
    val coverFile = Uri.parse(coverUrl.orEmpty()).path.orEmpty()
    return VIDEO_POSTER_PATTERN.containsMatchIn(coverFile)
}

/**
 * The cover is an empty string when no card thumbnail can be made.
 */
fun groupCardToJson(group: GroupCard): JSONObject =
    JSONObject().put("id", group.id).put("title", group.name).put("description", group.description).put("cover", thumbnailUrl(group.coverUrl, ThumbWidth.Card) ?: "")

/**
 * A missing icon is sent as an empty string, so the key is always present.
 */
fun interestToJson(item: InterestDto): JSONObject =
    JSONObject().put("id", item.id).put("label", item.label).put("icon", item.icon ?: "")

/**
 * Builds the page's listing object from a raw JSON listing. The "null" checks are needed because
 * org.json's optString returns the text "null" for an explicit JSON null. Price defaults to 0.0,
 * and image URLs that fail safeSiteUrl are dropped.
 */
fun listingToJson(item: JSONObject, own: Boolean): JSONObject {
    val seller = item.optJSONObject("seller")
    val images = item.optJSONArray("images") ?: JSONArray()
    val status = item.optString("status")
    val category = item.optJSONObject("category")
    return JSONObject().put("id", item.optString("id")).put("title", item.optString("title"))
        .put("description", item.optString("description")).put("price", item.optDouble("price", 0.0))
        .put("locationLabel", item.optString("locationLabel").takeUnless { label -> label == "null" } ?: "")
        .put("seller", seller?.optString("displayName")?.takeUnless { name -> name == "null" } ?: "")
        .put("status", status).put("active", status == "active").put("own", own)
        .put("categoryId", item.optString("categoryId")).put("condition", item.optString("condition"))
        .put("priceNegotiable", item.optBoolean("priceNegotiable"))
        .put("shippingAvailable", item.optBoolean("shippingAvailable"))
        .put("deliveryRadiusKm", item.optInt("deliveryRadiusKm"))
        .put("images", JSONArray((0 until images.length()).mapNotNull { index -> safeSiteUrl(images.optJSONObject(index)?.optString("url")) }))
        .put(
            "category",
            listOfNotNull(category?.optJSONObject("parent")?.optString("name"), category?.optString("name"))
                .filter { name -> !name.isBlank() }
                .joinToString(" · ")
        )
}

/**
 * Deleted messages carry only the base fields. Otherwise the first match wins: a geo location,
 * then a linked post, then media.
 */
fun messageToJson(item: MessageView, currentUserId: String?, sink: MutableSet<String>): JSONObject =
    JSONObject().put("id", item.id).put("text", item.body).put("kind", item.kind).put("date", item.createdAt)
        .put("mine", item.senderId == currentUserId).put("deleted", item.deletedAt != null).apply {
            if (item.deletedAt != null) return@apply
            parseGeoLocationBody(item.body)?.let { geo -> put("geo", JSONObject().put("lat", geo.lat).put("lon", geo.lon)); return@apply }
            parseSocialPostIdFromText(item.body)?.let { postId -> put("post", postId); return@apply }
            val media = item.toMediaAttachment() ?: return@apply
            val body = parseAttachmentBody(item.body)
            // Video notes get no caption. Video and private media get empty thumb and source, so
            // the page never loads them directly; private photos are fetched through the preview
            // action instead.
            put("media", if (media.isVideo) "video" else "photo")
                .put("caption", if (item.kind == "video_note") "" else body.caption)
                .put("privatePhoto", media.isPrivate && !media.isVideo)
                .put("thumb", if (media.isVideo || media.isPrivate) "" else toThumbUrl(thumbnailUrl(media.url, ThumbWidth.Card), sink))
                .put("source", if (media.isVideo || media.isPrivate) "" else toThumbUrl(media.url, sink))
        }

/**
 * Deleted messages have no media. Video notes map to the private stream of their asset, and other
 * messages count only if their attachment is a photo or video with a URL that normalizes.
 */
fun MessageView.toMediaAttachment(): MediaItem? = when {
    deletedAt != null -> null
    kind == "video_note" -> parseVideoNoteBody(body)?.let { note ->
        MediaItem(videoNoteStreamUrl(note.videoAssetId), true, true)
    }
    else -> parseAttachmentBody(body).takeIf { item -> item.mediaKind in setOf(AttachmentMediaKind.Photo, AttachmentMediaKind.Video) }?.let { item ->
        val url = normalizeUrl(item.mediaUrl) ?: return@let null
        val uri = Uri.parse(url)
        val privateFile = item.isPrivateMessengerFile
        // Private messenger files are only served from the app's own host.
        if (privateFile && uri.host != Uri.parse("https://app.example").host) null
        else MediaItem(url, item.isVideo, privateFile)
    }
}

/**
 * Builds the summary for one listing conversation. A deleted last message shows as empty, and any
 * non-text message shows the attachment placeholder. The date falls back to the conversation's
 * creation time.
 */
fun listingConversationToJson(conversation: ConversationView, currentUserId: String?): JSONObject =
    JSONObject().put("id", conversation.id).put("listingId", conversation.listing?.id).put("name", conversation.peer?.displayName ?: "Собеседник")
        .put("title", conversation.listing?.title ?: "Объявление").put("image", safeSiteUrl(conversation.listing?.imageUrl) ?: "")
        .put("callAllowed", conversation.listing?.let { listing -> listing.matches(currentUserId) } ?: false)
        .put("last", conversation.lastMessage?.takeIf { message -> message.deletedAt == null }?.let { message -> if (message.kind == "text") message.body else "Вложение" } ?: "")
        .put("date", conversation.lastMessage?.createdAt ?: conversation.createdAt).put("unread", conversation.unreadCount)

/** Resolves [value] against the board site and keeps it only if it is an https URL on an allowed host. */
fun safeSiteUrl(value: String?): String? {
    // Blank or null input gives null.
    val trimmed = value?.trim()?.takeIf { text -> text.isNotEmpty() } ?: return null
    // Relative paths are resolved against the board site, so "/img/a.jpg" becomes an https URL on
    // that host. Syntax that URI cannot parse throws, and runCatching turns that into null.
    val uri = runCatching { URI("https://board.example").resolve(trimmed) }.getOrNull() ?: return null
    // Absolute URLs must still be https, carry no user info, and use an allowed host, so an http
    // link or another host yields null.
    if (uri.scheme != "https" || uri.userInfo != null || uri.host !in ALLOWED_HOSTS) return null
    return uri.toString()
}

/**
 * A blank query returns the list unchanged. Otherwise the title, text, author name and group name
 * are stripped of HTML and searched case-insensitively, and one matching field keeps the post.
 */
fun filterPostsByQuery(query: String, posts: List<SocialPost>): List<SocialPost> {
    if (query.isBlank()) return posts
    return posts.filter { post ->
        listOf(post.title, post.text, post.author?.displayName, post.group?.name).any { field ->
            field != null && Html.fromHtml(field, Html.FROM_HTML_MODE_LEGACY).toString().contains(query, ignoreCase = true)
        }
    }
}

/**
 * The normalized URL is recorded in seen before it is returned. A URL that fails normalization
 * becomes an empty string and is not recorded.
 */
fun toThumbUrl(value: String?, seen: MutableSet<String>): String {
    val url = normalizeUrl(value)
    if (url != null) seen.add(url)
    return url ?: ""
}

typealias SiteInfo = SiteScreen
typealias UploadCache = ChunkUploader

/**
 * A private chat photo, fetched with the account's access and shown fitted on black; a tap closes
 * it. Nothing is drawn over the spinner if the photo cannot be read.
 */
@Composable
fun PrivatePhotoViewer(url: String, viewModel: ChatViewModel, onClose: () -> Unit) {
    val bitmap = produceState<android.graphics.Bitmap?>(null, url) {
        value = runCatching {
            val bytes = viewModel.socialRepository.chatPhoto(Uri.parse(url).lastPathSegment.orEmpty())
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }.getOrNull()
    }.value
    Box(Modifier.fillMaxSize().background(Color.Black).clickable(onClick = onClose), contentAlignment = Alignment.Center) {
        if (bitmap != null) Image(bitmap.asImageBitmap(), "Фото", Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
        else CircularProgressIndicator()
    }
}

/** A post's audio block, played like a voice message. */
@Composable
fun PostAudioPlayer(assetId: String, viewModel: ChatViewModel) = VoiceMessagePlayer(VoicePayload(assetId), viewModel)

/** Blocks are ordered by their order field; the asset id breaks ties. */
val PostSection.sortOrder get() = order ?: 0
val PostSection.id get() = videoAsset?.id ?: audioAsset?.id.orEmpty()

fun ChatViewModel.Companion.buildPostUrl(postId: String) = "https://social.example".trimEnd('/') + "/social/posts/" + postId

/** Only videos served over https are fetched ahead of playback. */
fun canPrefetchVideo(url: String) = Uri.parse(url).scheme == "https"

/** An https address on one of [ALLOWED_HOSTS]. */
fun Uri.isAllowedUrl() = scheme == "https" && host in ALLOWED_HOSTS

/** Tells a site page whether to draw itself dark. */
fun WebView.applyThemeStyle(dark: Boolean) =
    evaluateJavascript("document.documentElement.style.colorScheme=" + JSONObject.quote(if (dark) "dark" else "light") + ";", null)

/** Media URLs as the page gets them: absolute, recorded in [seen] (see [toThumbUrl]). */
fun String?.toMediaUrl(): String? = normalizeUrl(this)
fun String?.toMediaUrl(seen: MutableSet<String>) = toThumbUrl(this, seen)

/** Asks for the location permission, then sends the current location into the open chat. */
@Composable
fun rememberChatLocationPicker(conversationId: String?, viewModel: ChatViewModel): () -> Unit {
    val context = LocalContext.current
    val request = remember { mutableStateOf<androidx.core.os.CancellationSignal?>(null) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        MultiActionCallback2(conversationId, viewModel, context, request).invoke(granted)
    }
    return { launcher.launch(android.Manifest.permission.ACCESS_FINE_LOCATION) }
}

/** The picked files go to the page's file input; a cancelled pick answers null. */
fun deliverFileChooserResult(callback: MutableState<ValueCallback<Array<Uri>>?>, result: ActivityResult) {
    callback.value?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data))
    callback.value = null
}

/** The page gets the camera or microphone only when the matching Android permission was granted. */
fun deliverPermissionResult(request: MutableState<PermissionRequest?>, grants: Map<String, Boolean>) {
    val pending = request.value ?: return
    request.value = null
    val granted = pending.resources.filter { resource ->
        when (resource) {
            PermissionRequest.RESOURCE_VIDEO_CAPTURE -> grants[android.Manifest.permission.CAMERA] == true
            PermissionRequest.RESOURCE_AUDIO_CAPTURE -> grants[android.Manifest.permission.RECORD_AUDIO] == true
            else -> false
        }
    }
    if (granted.isEmpty()) pending.deny() else pending.grant(granted.toTypedArray())
}

/**
 * Serves the page (the files [ASSET_PATTERN] names) from the app's assets for
 * https://webapp-ui.example/, lets through the media URLs the app handed to the page, and refuses
 * everything else. [pageLoaded] turns true once the page has loaded.
 */
class MessengerWebViewClient(
    private val context: Context,
    private val knownMediaUrls: MutableSet<String>,
    private val pageLoaded: MutableState<Boolean>,
) : WebViewClient() {
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val url = request.url
        if (url.scheme == "https" && url.host == "webapp-ui.example") {
            val path = url.path.orEmpty().removePrefix("/")
            if (!ASSET_PATTERN.matches(path)) return WebResourceResponse("text/plain", "utf-8", 404, "Not Found", emptyMap(), ByteArrayInputStream(ByteArray(0)))
            val mime = when (path.substringAfterLast('.')) {
                "html" -> "text/html"
                "js" -> "application/javascript"
                "css" -> "text/css"
                "webp" -> "image/webp"
                "mp4" -> "video/mp4"
                else -> "audio/wav"
            }
            return WebResourceResponse(mime, "utf-8", context.assets.open(path))
        }
        if (url.toString() in knownMediaUrls) return null
        return WebResourceResponse("text/plain", "utf-8", 403, "Forbidden", emptyMap(), ByteArrayInputStream(ByteArray(0)))
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) = request.url.host != "webapp-ui.example"

    override fun onPageFinished(view: WebView, url: String) {
        if (Uri.parse(url).host == "webapp-ui.example") pageLoaded.value = true
    }
}

/** The JSON helpers above under the names the handlers call them by. */
fun JSONObject.toListingJson(own: Boolean) = listingToJson(this, own)
fun List<SocialPost>.toPostsJson(seen: MutableSet<String>) = postsToJson(this, seen)
fun InterestDto.toCategoryJson() = interestToJson(this)
@JvmName("interestJson")
fun InterestDto.interestToJson() = interestToJson(this)
fun ConversationView.conversationToJson(currentUserId: String?) = listingConversationToJson(this, currentUserId)
@JvmName("messageJson")
fun MessageView.messageToJson(currentUserId: String?, sink: MutableSet<String>) = messageToJson(this, currentUserId, sink)

/** A display text without markup. */
fun String?.sanitizeText() = Html.fromHtml(orEmpty(), Html.FROM_HTML_MODE_LEGACY).toString()
