/*
 * Routes a pair of strings to SocialWebBridge.handleEvent together with everything that handler
 * needs. That includes the ChatViewModel, scope, two sets, context, forty-four state holders, three
 * ActivityResultLauncher launchers, a concurrent key set and a ChunkUploader. No logic lives here: the references are
 * captured once at construction and forwarded unchanged on every call. The handler therefore
 * always works on the same holders while reading and writing their current values, and each invoke
 * is independent of the one before.
 * (MutableState, and State for the four rememberUpdatedState holders currentOnClose,
 * currentState, shareLocation and requestLocation.)
 * MessengerScreen's bridge posts the page's actions through it.
 */
package app.chat;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ScreenInvoker implements Function2<String, String, Unit> {
    public final ChatViewModel viewModel;
    public final CoroutineScope scope;
    public final Set postDetailLoads;
    public final Set privatePhotoLoads;
    public final Context context;
    /**
     * currentOnClose through site all share a state type, so the compiler cannot catch two of them
     * being swapped. Their order in the constructor, the fields and the handleEvent call must stay
     * aligned one to one.
     */
    public final State currentOnClose;
    public final State currentState;
    public final MutableState phoneNotice;
    public final MutableState contactCalls;
    public final MutableState peopleSearchJob;
    public final MutableState peopleResult;
    /**
     * The three launchers sit between groups of state holders in the argument order; moving one
     * changes which launcher the handler receives at that position.
     */
    public final ActivityResultLauncher contactPicker;
    public final MutableState chatCreateResult;
    public final MutableState channelCreateResult;
    public final MutableState editJob;
    /**
     * The same ConcurrentHashMap key set type that UriCallback passes to UploadImageAction; here
     * it is only forwarded.
     */
    public final ConcurrentHashMap.KeySetView knownMediaUrls;
    public final MutableState profilePosts;
    public final MutableState channelPosts;
    public final MutableState postCache;
    public final MutableState editResult;
    public final MutableState editImageRequest;
    public final ActivityResultLauncher editImagePicker;
    public final MutableState profileSectionJob;
    public final MutableState profileSectionResult;
    public final MutableState profileCursor;
    public final MutableState refreshResult;
    public final MutableState channelWallJob;
    public final MutableState channelResult;
    public final MutableState channelCursor;
    public final MutableState channelMedia;
    public final MutableState deleteResult;
    public final MutableState postDetails;
    public final MutableState videoWarmJob;
    public final MutableState commentsResult;
    public final MutableState shareTargets;
    public final State shareLocation;
    public final MutableState privatePhotoUrl;
    public final MutableState mediaViewer;
    public final MutableState privatePhotos;
    public final MutableState audioAssetId;
    public final MutableState listingDetailJob;
    public final MutableState listingDetailResult;
    public final MutableState marketJob;
    public final MutableState marketResult;
    public final MutableState publishJob;
    /**
     * Passed between publishJob and publishResult, matching its position in the handleEvent
     * parameters.
     */
    public final ChunkUploader uploads;
    public final MutableState publishResult;
    public final MutableState likeResults;
    public final MutableState attachConversationId;
    public final ActivityResultLauncher attachPicker;
    public final MutableState profileResult;
    public final MutableState locationRequestId;
    public final State requestLocation;
    public final MutableState site;

    /**
     * Stores every argument as given with no checks, so a null holder only shows up when
     * handleEvent uses it.
     */
    public ScreenInvoker(ChatViewModel viewModel, CoroutineScope scope, Set postDetailLoads, Set privatePhotoLoads, Context context, State currentOnClose, State currentState, MutableState phoneNotice, MutableState contactCalls, MutableState peopleSearchJob, MutableState peopleResult, ActivityResultLauncher contactPicker, MutableState chatCreateResult, MutableState channelCreateResult, MutableState editJob, ConcurrentHashMap.KeySetView knownMediaUrls, MutableState profilePosts, MutableState channelPosts, MutableState postCache, MutableState editResult, MutableState editImageRequest, ActivityResultLauncher editImagePicker, MutableState profileSectionJob, MutableState profileSectionResult, MutableState profileCursor, MutableState refreshResult, MutableState channelWallJob, MutableState channelResult, MutableState channelCursor, MutableState channelMedia, MutableState deleteResult, MutableState postDetails, MutableState videoWarmJob, MutableState commentsResult, MutableState shareTargets, State shareLocation, MutableState privatePhotoUrl, MutableState mediaViewer, MutableState privatePhotos, MutableState audioAssetId, MutableState listingDetailJob, MutableState listingDetailResult, MutableState marketJob, MutableState marketResult, MutableState publishJob, ChunkUploader uploads, MutableState publishResult, MutableState likeResults, MutableState attachConversationId, ActivityResultLauncher attachPicker, MutableState profileResult, MutableState locationRequestId, State requestLocation, MutableState site) {
        this.viewModel = viewModel;
        this.scope = scope;
        this.postDetailLoads = postDetailLoads;
        this.privatePhotoLoads = privatePhotoLoads;
        this.context = context;
        this.currentOnClose = currentOnClose;
        this.currentState = currentState;
        this.phoneNotice = phoneNotice;
        this.contactCalls = contactCalls;
        this.peopleSearchJob = peopleSearchJob;
        this.peopleResult = peopleResult;
        this.contactPicker = contactPicker;
        this.chatCreateResult = chatCreateResult;
        this.channelCreateResult = channelCreateResult;
        this.editJob = editJob;
        this.knownMediaUrls = knownMediaUrls;
        this.profilePosts = profilePosts;
        this.channelPosts = channelPosts;
        this.postCache = postCache;
        this.editResult = editResult;
        this.editImageRequest = editImageRequest;
        this.editImagePicker = editImagePicker;
        this.profileSectionJob = profileSectionJob;
        this.profileSectionResult = profileSectionResult;
        this.profileCursor = profileCursor;
        this.refreshResult = refreshResult;
        this.channelWallJob = channelWallJob;
        this.channelResult = channelResult;
        this.channelCursor = channelCursor;
        this.channelMedia = channelMedia;
        this.deleteResult = deleteResult;
        this.postDetails = postDetails;
        this.videoWarmJob = videoWarmJob;
        this.commentsResult = commentsResult;
        this.shareTargets = shareTargets;
        this.shareLocation = shareLocation;
        this.privatePhotoUrl = privatePhotoUrl;
        this.mediaViewer = mediaViewer;
        this.privatePhotos = privatePhotos;
        this.audioAssetId = audioAssetId;
        this.listingDetailJob = listingDetailJob;
        this.listingDetailResult = listingDetailResult;
        this.marketJob = marketJob;
        this.marketResult = marketResult;
        this.publishJob = publishJob;
        this.uploads = uploads;
        this.publishResult = publishResult;
        this.likeResults = likeResults;
        this.attachConversationId = attachConversationId;
        this.attachPicker = attachPicker;
        this.profileResult = profileResult;
        this.locationRequestId = locationRequestId;
        this.requestLocation = requestLocation;
        this.site = site;
    }

    /**
     * Both arguments are cast to String. A non-string throws ClassCastException before the handler
     * runs, while null passes through. The two strings go last in the call, after all captured
     * references, and Unit.INSTANCE is returned whatever the handler does.
     */
    @Override
    public final Unit invoke(String action, String raw) {
        SocialWebBridge.handleEvent(this.viewModel, this.scope, this.postDetailLoads, this.privatePhotoLoads, this.context, this.currentOnClose, this.currentState, this.phoneNotice, this.contactCalls, this.peopleSearchJob, this.peopleResult, this.contactPicker, this.chatCreateResult, this.channelCreateResult, this.editJob, this.knownMediaUrls, this.profilePosts, this.channelPosts, this.postCache, this.editResult, this.editImageRequest, this.editImagePicker, this.profileSectionJob, this.profileSectionResult, this.profileCursor, this.refreshResult, this.channelWallJob, this.channelResult, this.channelCursor, this.channelMedia, this.deleteResult, this.postDetails, this.videoWarmJob, this.commentsResult, this.shareTargets, this.shareLocation, this.privatePhotoUrl, this.mediaViewer, this.privatePhotos, this.audioAssetId, this.listingDetailJob, this.listingDetailResult, this.marketJob, this.marketResult, this.publishJob, this.uploads, this.publishResult, this.likeResults, this.attachConversationId, this.attachPicker, this.profileResult, this.locationRequestId, this.requestLocation, this.site, action, raw);
        return Unit.INSTANCE;
    }
}
