/*
 * Wraps one of five unrelated UI callbacks in a single function object and chooses the behaviour
 * by kind. The typed constructors fix kind to 1, 2 or 3, and the general constructor takes the
 * kind from its caller: 0 for a picked attachment, and any other unmapped value for the
 * full-screen dialog. The fields are stored untyped and cast back in invoke, so what goes into
 * each field must match that kind's casts. Every branch returns Unit, except the dialog branch,
 * which returns a DisposableEffect result.
 */
package app.chat

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.ComponentDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.util.Consumer
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.viewModelScope
import app.voice.VoiceHelpers
import java.time.Instant
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.belvoro.app.data.PendingMessage
import ru.belvoro.app.data.newId
import androidx.core.os.CancellationSignal as CompatCancellationSignal

@Suppress("UNCHECKED_CAST")
class MultiActionCallback2 : (Any?) -> Any {
    private val kind: Int
    private val owner: Any?
    private val state: MutableState<*>
    private val context: Any?
    private val extra: Any?

    constructor(
        onError: (String) -> Unit,
        state: MutableState<CancellationSignal?>,
        context: Context,
        onLocation: (Double, Double) -> Unit,
    ) {
        kind = 2
        owner = onError
        this.state = state
        this.context = context
        extra = onLocation
    }

    constructor(context: Context, owner: Any?, state: MutableState<*>, extra: State<*>, kind: Int) {
        this.kind = kind
        this.context = context
        this.owner = owner
        this.state = state
        this.extra = extra
    }

    constructor(
        keepScreenOn: Boolean?,
        playing: MutableState<Boolean>,
        textureView: MutableState<TextureView?>,
        player: VideoPlayer,
    ) {
        kind = 3
        context = keepScreenOn
        state = playing
        extra = textureView
        owner = player
    }

    constructor(
        conversationId: String?,
        viewModel: ChatViewModel,
        context: Context,
        requestState: MutableState<CompatCancellationSignal?>,
    ) {
        kind = 1
        extra = conversationId
        owner = viewModel
        this.context = context
        state = requestState
    }

    override fun invoke(arg: Any?): Any {
        when (kind) {
            // For kind 0, owner must be the ChatViewModel, state the pending conversation id and
            // extra the UI state.
            0 -> {
                // Вложение, выбранное для открытого диалога, ставится в очередь отправки.
                val context = this.context as Context
                val viewModel = owner as ChatViewModel
                val pendingConversationId = state as MutableState<String?>
                val uiState = extra as State<ChatUiState>
                val uri = arg as Uri?
                val conversationId = pendingConversationId.value
                // The pending id is consumed before any check, so a cancelled pick (a null uri)
                // also clears it.
                pendingConversationId.value = null
                if (uri != null && conversationId != null) {
                    // The attachment is queued only if the conversation it was picked for is still
                    // open.
                    if (uiState.value.openConversation?.id == conversationId) {
                        // An unknown MIME type falls back to a generic binary type, which is
                        // classified as "file".
                        val type = context.contentResolver.getType(uri) ?: "application/octet-stream"
                        // The display name is read from the content provider's "_display_name"
                        // column, with "attachment" used when there is no row or value.
                        val fileName = context.contentResolver
                            .query(uri, arrayOf("_display_name"), null, null, null)
                            ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
                            ?: "attachment"
                        // The class is chosen by MIME prefix, e.g. "image/png" gives "image" and
                        // "video/mp4" gives "video".
                        val attachmentKind = when {
                            type.startsWith("image/") -> "image"
                            type.startsWith("video/") -> "video"
                            else -> "file"
                        }
                        if (attachmentKind == "video_note") {
                            viewModel.state.update { current ->
                                current.copy(
                                    friendPage = "attachment",
                                    friendStack = current.backStack + current.screen,
                                    attachKind = attachmentKind,
                                    attachPreview = uri.toString(),
                                    attachName = fileName,
                                )
                            }
                        } else {
                            val items = listOf(Triple(uri, type, fileName))
                            val conversation = viewModel.uiState.value.openConversation
                            if (conversation != null && items.isNotEmpty()) {
                                val createdAt = Instant.now().toString()
                                val uploads = items.map { (itemUri, itemType, itemName) ->
                                    PendingUpload(
                                        newId(),
                                        conversation.id,
                                        itemUri,
                                        itemType,
                                        itemName,
                                        when (attachmentKind) {
                                            "video" -> "video"
                                            "file" -> "file"
                                            else -> "image"
                                        },
                                    )
                                }
                                // Each placeholder message reuses its upload's id, so the pending
                                // message and the queued upload share one identifier.
                                val messages = uploads.map { upload ->
                                    PendingMessage(
                                        upload.id,
                                        upload.conversationId,
                                        "",
                                        createdAt,
                                        false,
                                        "text",
                                        upload.uri.toString(),
                                        upload.kind,
                                        true,
                                    )
                                }
                                // New placeholders are placed ahead of the existing pending
                                // messages.
                                viewModel.state.update { current ->
                                    current.copy(pending = messages + current.pendingMessages)
                                }
                                // Additions to the shared upload list are made under the list's
                                // own lock.
                                synchronized(viewModel.pendingQueue) {
                                    viewModel.pendingQueue.addAll(uploads)
                                }
                                val job = viewModel.uploadJob
                                // A processing job is launched only when none is running, so this
                                // path starts at most one upload processor at a time.
                                if (job == null || !job.isActive) {
                                    viewModel.uploadJob = viewModel.viewModelScope.launch {
                                        viewModel.processPendingUploads()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                val conversationId = extra as String?
                val viewModel = owner as ChatViewModel
                val context = this.context as Context
                // For kind 1, the caller's result is whether the location permission was granted;
                // a grant without a conversation id does nothing.
                val requestState = state as MutableState<CompatCancellationSignal?>
                val granted = arg as Boolean
                if (granted && conversationId != null) {
                    // Any earlier location request is cancelled first, so only the latest request
                    // can still deliver.
                    requestState.value?.cancel()
                    val signal = CompatCancellationSignal()
                    requestState.value = signal
                    try {
                        val locationManager = context.getSystemService(LocationManager::class.java)
                        val executor = ContextCompat.getMainExecutor(context)
                        LocationManagerCompat.getCurrentLocation(
                            locationManager!!,
                            LocationManager.NETWORK_PROVIDER,
                            signal,
                            executor,
                            Consumer<Location> { location ->
                                if (requestState.value === signal) requestState.value = null
                                viewModel.sendLocation(conversationId, location)
                            },
                        )
                    } catch (e: Exception) {
                        // If starting the request throws, the state is cleared and a generic error
                        // is shown instead.
                        requestState.value = null
                        viewModel.showError("Не удалось определить геопозицию")
                    }
                } else if (!granted) {
                    viewModel.showError("Разрешите доступ к геопозиции, чтобы отправить её")
                }
            }
            2 -> {
                val grants = arg as Map<String, Boolean>
                // For kind 2, a grant of either the fine or the coarse location permission is
                // enough to continue.
                val fine = grants[Manifest.permission.ACCESS_FINE_LOCATION] == true
                val onError = owner as (String) -> Unit
                if (!fine && grants[Manifest.permission.ACCESS_COARSE_LOCATION] != true) {
                    onError("Разрешите доступ к геопозиции, чтобы использовать вашу точку")
                } else {
                    val signalState = state as MutableState<CancellationSignal?>
                    // The previous signal is cancelled and replaced before the new update is
                    // requested, so an older request cannot report.
                    signalState.value?.cancel()
                    val sig = CancellationSignal()
                    signalState.value = sig
                    VoiceHelpers.requestLocationUpdate(
                        onError,
                        extra as (Double, Double) -> Unit,
                        signalState,
                        this.context as Context,
                        sig,
                        LocationManager.NETWORK_PROVIDER,
                    )
                }
            }
            3 -> {
                val view = arg as TextureView
                // The screen stays on only while playing and when the flag is not explicitly
                // false, e.g. null with playing true gives true.
                val keepScreenOn = (state as MutableState<Boolean>).value && (this.context as Boolean?) != false
                view.keepScreenOn = keepScreenOn
                (extra as MutableState<TextureView?>).value = view
                val player = owner as VideoPlayer
                // Buffer sizing is posted to run after the current frame, so it can pick up a
                // surface texture that is not available yet.
                view.post { view.surfaceTexture?.let { player.applyBufferSize(it) } }
            }
            else -> {
                // Полноэкранный диалог без системных панелей.
                val scope = arg as DisposableEffectScope
                val context = this.context as Context
                val dialog = ComponentDialog(context, android.R.style.Theme_Material_NoActionBar)
                val window = requireNotNull(dialog.window)
                val composeView = ComposeView(dialog.context)
                composeView.id = View.generateViewId()
                // Connecting to the parent composition lets the dialog's content share the
                // parent's composition.
                composeView.setParentCompositionContext(owner as CompositionContext)
                composeView.setBackgroundColor(Color.BLACK)
                val content = state as MutableState<(@Composable () -> Unit)?>
                composeView.setContent { content.value?.invoke() }
                dialog.setContentView(composeView)
                dialog.setCanceledOnTouchOutside(false)
                val visible = extra as MutableState<Boolean>
                // Back or cancel marks the dialog hidden in state, while touches outside are
                // ignored.
                dialog.setOnCancelListener { visible.value = false }
                window.setBackgroundDrawableResource(android.R.color.black)
                window.setWindowAnimations(0)
                WindowCompat.setDecorFitsSystemWindows(window, false)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val attributes = window.attributes
                    // API 30 and later use ALWAYS; API 28 and 29 use SHORT_EDGES; older versions
                    // keep the default.
                    attributes.layoutInDisplayCutoutMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                    } else {
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                    window.attributes = attributes
                }
                val controller = WindowCompat.getInsetsController(window, window.decorView)
                controller.hide(WindowInsetsCompat.Type.systemBars())
                // Hidden system bars can be revealed briefly by a swipe.
                controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                dialog.show()
                // The window is stretched to full screen after the dialog is shown.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // When the effect leaves composition, the dialog is dismissed and its composition
                // is disposed.
                return scope.onDispose {
                    dialog.dismiss()
                    composeView.disposeComposition()
                }
            }
        }
        return Unit
    }
}
