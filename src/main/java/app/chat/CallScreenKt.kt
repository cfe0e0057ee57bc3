/*
 * Builds the Compose UI for sign-in and for voice and video calls. ChatRoot collects the
 * repository's state, forwards lifecycle events to it and shows the root flow (CallScreenContent's
 * chat branch: loading, AuthScreen, e-mail verification, the main screen under CallHost).
 * CallHost reads the call state from repository.callManager and picks the ended, audio or video
 * screen. Most taps go straight to callManager methods. Answering, retrying the microphone and
 * turning on video first pass through permission launchers in CallHost, whose results go to
 * repository.onMicPermissionResult or to acceptVideo/toggleVideo. Elapsed time is ticked locally
 * by formatDuration from connectedAtElapsedMs.
 */
@file:JvmName("CallScreenKt")

package app.chat

import androidx.compose.runtime.currentComposer
import app.call.CallScreenContent

import lowered.compose
import androidx.compose.runtime.Composer

import android.Manifest
import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import app.call2.CallManager
import app.call2.CallRoute
import app.call2.CallStatus
import app.call2.CallUiState
import app.ui.Avatar
import app.ui.CircleIconButton
import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.Room
import io.livekit.android.room.track.VideoTrack
import kotlinx.coroutines.delay
import ru.belvoro.app.R

const val INITIAL_VALUE = 0

/**
 * Audio-call screen: a header, the peer card with a status line, then the buttons for the current
 * phase. requestMicrophone and requestCamera come from CallHost, where the first launches the RECORD_AUDIO
 * request and the second the CAMERA request. This is how answering, the microphone retry and
 * accepting or starting video get their permission before the callManager acts.
 */
@Composable
fun CallScreen(
    state: CallUiState,
    repository: AuthRepository,
    requestMicrophone: () -> Unit,
    requestCamera: () -> Unit,
) {
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Header title: Incoming gets its own text, and Outgoing gets an empty string so the
            // header stays blank while dialling. Every other phase shows the generic audio-call
            // title.
            Text(
                if (state.phase == CallStatus.Incoming) "Входящий аудиозвонок" else if (state.phase == CallStatus.Outgoing) "" else "Аудиозвонок",
                Modifier.weight(1f),
                color = Color.White,
            )
            // Minimize is offered only once the call is past ringing; while the call is incoming
            // or outgoing the header holds just the title.
            if (state.phase != CallStatus.Incoming && state.phase != CallStatus.Outgoing) {
                CircleIconButton(
                    Icons.Filled.KeyboardArrowDown,
                    "Свернуть",
                    repository.callManager::minimize,
                    tint = Color.White,
                    background = Color(0x22FFFFFF),
                )
            }
        }
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Avatar(state.avatarUrl, state.peerName, 120.dp)
            Text(
                if (state.peerName.isBlank()) "Собеседник" else state.peerName,
                color = Color.White,
                fontSize = 28.sp,
            )
            // Status line: dialling and connecting show fixed text, an incoming call shows the app
            // name, and every other phase shows the live mm:ss counter from formatDuration.
            Text(
                when (state.phase) {
                    CallStatus.Outgoing -> "Вызываем…"
                    CallStatus.Connecting -> "Соединение…"
                    CallStatus.Incoming -> "BelvoRo"
                    else -> formatDuration(state)
                },
                color = Color(0xFFBDCFDF),
            )
            state.error?.let { message ->
                Text(message, Modifier.padding(top = 8.dp), color = Color(0xFFFFB4B4))
                // Only errors whose text mentions the microphone, matched case-insensitively, get
                // a button; it calls requestMicrophone, which in CallHost launches the RECORD_AUDIO request
                // again.
                if (message.contains("микрофон", ignoreCase = true)) {
                    TextButton(onClick = requestMicrophone) { Text("Открыть") }
                }
            }
        }
        // Incoming shows reject and answer, Outgoing shows only cancel (both routes call reject),
        // and all later phases get the full CallControls row.
        if (state.phase == CallStatus.Incoming) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                ActionButton("Отклонить", Icons.Filled.CallEnd, Color(0x99F25165)) { repository.callManager.reject() }
                // Answering does not call the callManager directly: requestMicrophone launches the microphone
                // permission request, and CallHost hands the result to
                // repository.onMicPermissionResult.
                ActionButton("Ответить", Icons.Filled.Call, Color(0x9959CDA8)) { requestMicrophone() }
            }
        } else if (state.phase == CallStatus.Outgoing) {
            ActionButton("Отменить", Icons.Filled.CallEnd, Color(0x99F25165)) { repository.callManager.reject() }
        } else {
            CallControls(state, repository, requestCamera)
        }
        // The peer asked to add video. Accepting goes through requestCamera, the camera permission
        // request, and CallHost then calls acceptVideo when permission is granted.
        if (state.videoRequestIn) VideoRequestPrompt(repository, requestCamera)
        // Our own video request is pending; the call stays audio-only until the peer answers, and
        // the user may withdraw the request.
        if (state.videoRequestOut) {
            Text(
                "Ожидаем согласия собеседника. Аудиозвонок продолжается.",
                Modifier.padding(8.dp),
                color = Color.White,
            )
            TextButton(onClick = repository.callManager::cancelVideoRequest) { Text("Отменить") }
        }
    }
}

/**
 * Login and registration form sharing one set of fields. mode is the string "login" or "register"
 * and decides which fields show, what the main button sends and what Back does.
 */
@Composable
fun AuthScreen(state: ChatState, repository: AuthRepository) {
    val colors = LocalPalette.current
    var mode by remember { mutableStateOf("login") }
    // Back is intercepted only in register mode, where it returns to login; in login mode it falls
    // through to the system.
    BackHandler(enabled = mode != "login") { mode = "login" }
    // Held with remember, so typed values survive recomposition and mode switches but not
    // recreation of the activity.
    var login by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var displayName by remember { mutableStateOf("") }
    var passwordVisible by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val autofill = remember(context) { AutofillController(context) }
    // AuthHelperEffect receives whether the login form is shown, so it sees the flag flip each
    // time the mode toggles.
    AuthHelperEffect(autofill, mode == "login")
    val shape = RoundedCornerShape(10.dp)
    val buttonColors = ButtonDefaults.buttonColors(
        containerColor = colors.accentColor,
        contentColor = colors.onAccent,
    )
    val logoSize = 168.dp
    val sidePadding = 28.dp
    // Content is shifted down by half of what the logo and its padding add beyond 72dp.
    val topOffsetPx = with(LocalDensity.current) { ((logoSize + sidePadding - 72.dp) / 2).roundToPx() }
    // Worked example: (168 + 28 - 72) / 2 = 62dp, which at density 2.0 is 124px. The alignment
    // ignores both the content size and the free space and always returns this offset, so the
    // fields start at the same height whatever the screen size or keyboard state.
    val topAlignment = remember(topOffsetPx) { Alignment.Vertical { _, _ -> topOffsetPx } }
    // Zero spacing between children; the custom alignment only positions the whole group within
    // the column.
    val arrangement = Arrangement.spacedBy(0.dp, topAlignment)
    BoxWithConstraints(
        Modifier.fillMaxSize().background(colors.backgroundColor).statusBarsPadding().imePadding()
    ) {
        Column(
            Modifier.fillMaxSize().padding(horizontal = sidePadding),
            verticalArrangement = arrangement,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Reserves logoSize of blank height above the first field.
            Spacer(Modifier.height(logoSize))
            if (mode != "login") {
                // The display-name field appears only when registering; login ignores displayName
                // even if it was typed earlier.
                LabeledTextField("Имя", displayName, onValueChange = { displayName = it })
            }
            LabeledTextField("Логин", login, onValueChange = { login = it })
            LabeledTextField("Пароль", password, passwordVisible, onValueChange = { password = it })
            // The main button sends the current field values to login or register depending on
            // mode; no checks for blank input happen here.
            Button(
                onClick = {
                    if (mode == "login") repository.login(login, password)
                    else repository.register(login, password, displayName)
                },
                modifier = Modifier.fillMaxWidth(),
                shape = shape,
                colors = buttonColors,
            ) { Text(if (mode == "login") "Войти" else "Зарегистрироваться") }
            // Toggling mode leaves the typed login and password in place.
            TextButton(onClick = { mode = if (mode == "login") "register" else "login" }) {
                Text(if (mode == "login") "Регистрация" else "Вход")
            }
        }
    }
}

/**
 * Full-screen black panel with the app logo, three feature lines and a progress indicator, padded
 * clear of the status and navigation bars.
 */
@Composable
fun AboutSection() {
    Column(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(horizontal = 28.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // App logo drawable
        Image(
            painterResource(R.drawable.logo_belvoro),
            "BelvoRo",
            Modifier.fillMaxWidth(0.82f).aspectRatio(1f),
            contentScale = ContentScale.Fit,
        )
        Spacer(Modifier.height(28.dp))
        Text(
            "Мессенджер",
            color = Color.White,
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "Социальная сеть",
            color = Color.White.copy(alpha = 0.88f),
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "Маркетплейс",
            color = Color.White.copy(alpha = 0.88f),
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(28.dp))
        // No progress value is passed, so the indicator is indeterminate and animates
        // continuously.
        CircularProgressIndicator(Modifier.size(28.dp), color = Color(0xFFFFB347), strokeWidth = 3.dp)
    }
}

/**
 * Round 60dp icon button with a small caption below; the caption also serves as the icon's content
 * description.
 */
@JvmName("ActionButton")
@Composable
fun ActionButton(
    label: String,
    icon: ImageVector,
    color: Color,
    onClick: () -> Unit,
) {
    Column(Modifier.padding(6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        CircleIconButton(icon, label, onClick, size = 60.dp, tint = Color.White, background = color)
        Text(label, color = Color.White, fontSize = 12.sp, textAlign = TextAlign.Center)
    }
}

/**
 * Main in-call button row: microphone, video, audio route and end call. The route picker sheet is
 * shown under the row while showDevices is set.
 */
@Composable
fun CallControls(
    state: CallUiState,
    repository: AuthRepository,
    requestCamera: () -> Unit,
) {
    // Local to this composable, so the sheet closes if CallControls leaves the composition.
    var showDevices by remember { mutableStateOf(false) }
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        // Label and icon follow micOn; the tap only asks the callManager to toggle, and the new
        // state comes back through CallUiState.
        ActionButton(
            if (state.micOn) "Микрофон" else "Без звука",
            if (state.micOn) Icons.Filled.Mic else Icons.Filled.MicOff,
            Color(0x22FFFFFF),
        ) { repository.callManager.toggleMic() }
        // With video on, the tap turns it off through toggleVideo. With video off it calls
        // requestCamera, which on both the audio and the video screen is the camera permission
        // request.
        ActionButton(
            if (state.videoOn) "Выключить видео" else "Видео",
            if (state.videoOn) Icons.Filled.VideocamOff else Icons.Filled.Videocam,
            Color(0x22FFFFFF),
        ) { if (state.videoOn) repository.callManager.toggleVideo() else requestCamera() }
        ActionButton(
            when (state.route) {
                CallRoute.Phone -> "Телефон"
                CallRoute.Speaker -> "Динамик"
                CallRoute.Headphones -> "Наушники"
            },
            Icons.Filled.VolumeUp,
            Color(0x22FFFFFF),
        ) { showDevices = true }
        // Ends the call at once, for the peer too; no confirmation is asked.
        ActionButton("Завершить", Icons.Filled.CallEnd, Color(0x99F25165)) { repository.callManager.hangUp() }
    }
    // Picking a route does not clear showDevices; only the sheet's close button does.
    if (showDevices) {
        DeviceSheet(state, repository) { showDevices = false }
    }
}

/**
 * Post-call card shown while the phase is Ended: close, peer, end title, duration when positive,
 * any error and a call-again button.
 */
@Composable
fun EndedContent(state: CallUiState, repository: AuthRepository) {
    Box(Modifier.fillMaxSize()) {
        CircleIconButton(
            Icons.Filled.Close,
            "Закрыть",
            repository.callManager::dismissEnded,
            Modifier.align(Alignment.TopEnd).padding(16.dp),
            tint = Color.White,
            background = Color(0x22FFFFFF),
        )
        Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
            Avatar(state.avatarUrl, state.peerName, 96.dp)
            Text(state.endTitle, color = Color.White, fontSize = 24.sp)
            // duration is split into minutes and seconds: 125 gives "02:05" and 3725 gives
            // "62:05". A zero duration hides the line.
            if (state.duration > 0) {
                Text(
                    "Длительность ${"%02d:%02d".format(state.duration / 60, state.duration % 60)}",
                    color = Color(0xFFB0C2DA),
                )
            }
            state.error?.let { Text(it, Modifier.padding(8.dp), color = Color(0xFFFFB4B4)) }
            Spacer(Modifier.height(16.dp))
            ActionButton("Позвонить снова", Icons.Filled.Call, Color(0x9959CDA8)) { repository.callManager.callAgain() }
        }
    }
}

/**
 * Single-line outlined text field: label is its caption, value is the current text, and
 * onValueChange receives every edit. visible false masks the text as a password.
 */
@Composable
fun LabeledTextField(
    label: String,
    value: String,
    visible: Boolean = true,
    onValueChange: (String) -> Unit,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        label = { Text(label) },
        visualTransformation = if (visible) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = if (visible) KeyboardType.Text else KeyboardType.Password),
        singleLine = true,
    )
}

/**
 * Entry composable. It obtains the repository through viewModel() by default, so the repository is
 * scoped to the nearest ViewModelStoreOwner and outlives recomposition.
 */
@Composable
fun ChatRoot(repository: AuthRepository = viewModel()) {
    val stateHolder = repository.state.collectAsState()
    val state by stateHolder
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Every lifecycle event of the host goes to repository.onLifecycleEvent. Keying on both values
    // re-registers the observer if either changes, and onDispose removes it so it is not left
    // attached.
    DisposableEffect(lifecycle, repository) {
        val observer = LifecycleEventObserver { _, event -> repository.onLifecycleEvent(event) }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    AppTheme(state.darkTheme) {
        Box(Modifier.fillMaxSize()) {
            // The root flow places CallHost over the main screen itself.
            CallScreenContent(repository, 4, stateHolder).invoke(currentComposer, 0)
        }
    }
}

/**
 * Full-screen call overlay; composes nothing when no call is active or the phase is Idle.
 */
@Composable
fun CallHost(repository: AuthRepository) {
    val state by repository.callManager.state.collectAsState()
    // Returning early also drops the BackHandler and permission launchers below, so Back reaches
    // the screen underneath when there is no call.
    if (!state.active || state.phase == CallStatus.Idle) return
    // Back closes the ended card, or minimizes the call in every other phase; it never hangs up.
    BackHandler {
        if (state.phase == CallStatus.Ended) repository.callManager.dismissEnded() else repository.callManager.minimize()
    }
    val micPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        repository.onMicPermissionResult(granted)
    }
    // Keyed on phase and callId, so each new outgoing call asks for the microphone once when it
    // enters Outgoing, even right after another call.
    LaunchedEffect(state.phase, state.callId) {
        if (state.phase == CallStatus.Outgoing) {
            micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }
    // A denied camera request does nothing. A grant accepts the peer's pending video request if
    // there is one, and otherwise toggles our own video on.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            if (state.videoRequestIn) repository.callManager.acceptVideo() else repository.callManager.toggleVideo()
        }
    }
    Box(Modifier.fillMaxSize().background(Color(0xFF101A2B))) {
        // Ended takes precedence over everything. The audio screen is used only when neither side
        // is sending video, and any video at all switches to VideoCallContent.
        when {
            state.phase == CallStatus.Ended -> EndedContent(state, repository)
            !state.videoOn && !state.remoteVideoOn -> {
                CallScreen(
                    state,
                    repository,
                    requestMicrophone = { micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO) },
                    requestCamera = { cameraPermissionLauncher.launch(Manifest.permission.CAMERA) },
                )
            }
            else -> VideoCallContent(state, repository)
        }
    }
}

/**
 * Route choice in the device sheet: the selected route gets a blue background, and an unavailable
 * route is disabled and greyed.
 */
@Composable
fun DeviceOption(label: String, enabled: Boolean, selected: Boolean, icon: ImageVector, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        CircleIconButton(
            icon,
            label,
            onClick,
            size = 60.dp,
            tint = Color.White,
            background = if (selected) Color(0xFF4386FF) else Color(0x22FFFFFF),
            enabled = enabled,
        )
        Text(label, color = if (enabled) Color.White else Color.Gray, fontSize = 12.sp)
    }
}

/**
 * Sheet for choosing the audio route. Availability flags from CallUiState decide which options are
 * enabled, and onClose is its close action.
 */
@Composable
fun DeviceSheet(state: CallUiState, repository: AuthRepository, onClose: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(
                Color(0xFF192436),
                RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
            )
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Источник звука", Modifier.weight(1f), color = Color.White, fontWeight = FontWeight.SemiBold)
            CircleIconButton(Icons.Filled.Close, "Закрыть", onClose, tint = Color.White, background = Color(0x22FFFFFF))
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            // Each option only requests the route; the highlight moves when the callManager reports
            // the new route in state.
            DeviceOption("Телефон", state.phoneAvailable, state.route == CallRoute.Phone, Icons.Filled.Call) {
                repository.callManager.setRoute(CallRoute.Phone)
            }
            DeviceOption("Динамик", state.speakerAvailable, state.route == CallRoute.Speaker, Icons.Filled.VolumeUp) {
                repository.callManager.setRoute(CallRoute.Speaker)
            }
            DeviceOption("Наушники", state.headsetAvailable, state.route == CallRoute.Headphones, Icons.Filled.Headphones) {
                repository.callManager.setRoute(CallRoute.Headphones)
            }
        }
    }
}

/**
 * Prompt for a peer's video request. Declining goes straight to the callManager, while accepting
 * calls requestCamera, which CallHost turns into a camera permission request.
 */
@Composable
fun VideoRequestPrompt(repository: AuthRepository, requestCamera: () -> Unit) {
    Column(Modifier.fillMaxWidth().background(Color(0xFF192436)).padding(16.dp)) {
        Text("Добавить видеосвязь?", color = Color.White, fontWeight = FontWeight.SemiBold)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            ActionButton("Не сейчас", Icons.Filled.Close, Color(0x99F25165)) { repository.callManager.declineVideo() }
            ActionButton("Принять", Icons.Filled.Videocam, Color(0x9959CDA8)) { requestCamera() }
        }
    }
}

/**
 * Video layout: remote video fills the screen, or the avatar shows when the room or remote track
 * is missing. Overlays add the peer name and timer, minimize, a local preview with camera switch,
 * and the call controls at the bottom.
 */
@Composable
fun VideoCallContent(state: CallUiState, repository: AuthRepository) {
    val room = repository.callManager.room
    Box(Modifier.fillMaxSize()) {
        val track = repository.callManager.remoteVideoTrack
        if (room != null && track != null) {
            VideoView(room = room, track = track, modifier = Modifier.fillMaxSize())
        } else {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Avatar(state.avatarUrl, state.peerName, 120.dp)
            }
        }
        Column(Modifier.align(Alignment.TopStart).padding(16.dp)) {
            Text(state.peerName, color = Color.White, fontWeight = FontWeight.SemiBold)
            Text("Видеосвязь · ${formatDuration(state)}", color = Color(0xFFD5E4F5), fontSize = 12.sp)
        }
        CircleIconButton(
            Icons.Filled.KeyboardArrowDown,
            "Свернуть",
            repository.callManager::minimize,
            Modifier.align(Alignment.TopEnd).padding(12.dp),
            tint = Color.White,
            background = Color(0x22FFFFFF),
        )
        val localTrack = repository.callManager.localVideoTrack
        // The local preview needs our video on as well as a track, so turning video off hides it
        // even while localTrack is non-null.
        if (room != null && localTrack != null && state.videoOn) {
            VideoView(
                room,
                localTrack,
                Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 16.dp, bottom = 160.dp)
                    .size(110.dp, 150.dp)
                    .clip(RoundedCornerShape(16.dp)),
            )
            // Placed over the preview's bottom-right corner. The preview ends 16dp from the edge
            // and 160dp from the bottom, and the 36dp button 28dp and 168dp, so the button sits
            // 12dp in from the preview's right side and 8dp up from its bottom.
            CircleIconButton(
                Icons.Filled.Cameraswitch,
                "Камера",
                repository.callManager::switchCamera,
                Modifier.align(Alignment.BottomEnd).padding(end = 28.dp, bottom = 168.dp),
                size = 36.dp,
                tint = Color.White,
                background = Color(0x66000000),
            )
        }
        // As on the audio screen, turning our video on asks for the camera first.
        val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) repository.callManager.toggleVideo()
        }
        Column(Modifier.align(Alignment.BottomCenter).padding(12.dp)) {
            CallControls(state, repository, requestCamera = { cameraPermissionLauncher.launch(Manifest.permission.CAMERA) })
        }
    }
}

/**
 * Wraps a LiveKit TextureViewRenderer in Compose. The factory runs once per view: the renderer is
 * initialised through the room before the track is attached. onRelease detaches the renderer so
 * the track stops drawing into a discarded view, then releases it.
 */
@Composable
fun VideoView(room: Room, track: VideoTrack, modifier: Modifier) {
    AndroidView(
        factory = { ctx ->
            TextureViewRenderer(ctx).also {
                room.initVideoRenderer(it)
                track.addRenderer(it)
            }
        },
        modifier = modifier,
        onRelease = { view -> track.removeRenderer(view); view.release() },
    )
}

/**
 * Live mm:ss counter for the call. Each call site keeps its own remembered seconds and ticker, so
 * the audio and video screens count separately but from the same connectedAt.
 */
@Composable
fun formatDuration(state: CallUiState): String {
    val connectedAt = state.connectedAtElapsedMs
    // Reset whenever connectedAt changes, so a new connection starts from its own elapsed time
    // rather than the previous count.
    var seconds by remember(connectedAt) {
        mutableStateOf(CallManager.durationSeconds(connectedAt, SystemClock.elapsedRealtime()))
    }
    // Ticks only for an active, Connected call with a known start. A change of connectedAt or
    // phase cancels the loop, and other phases show the last computed value.
    LaunchedEffect(connectedAt, state.phase) {
        if (state.active && state.phase == CallStatus.Connected && connectedAt != null) {
            // Recomputes from the elapsed-realtime clock each second instead of incrementing, so
            // delay drift does not accumulate.
            while (true) {
                delay(1000)
                seconds = CallManager.durationSeconds(connectedAt, SystemClock.elapsedRealtime())
            }
        }
    }
    // Minutes are not wrapped into hours: 3725 seconds gives "62:05".
    return "%02d:%02d".format(seconds / 60, seconds % 60)
}

/*
 * The screens as the lowered root flow calls them, with the composer its frame runs in: the
 * loading screen is AboutSection, the call overlay is CallHost.
 */
fun LoadingScreen(composer: Composer, changed: Int) = composer.compose { AboutSection() }

@JvmName("authScreenFrame")
fun AuthScreen(state: ChatState, repository: AuthRepository, composer: Composer, changed: Int) =
    composer.compose { SignInScreen(state, repository) }

/**
 * The sign-in screen of the root flow: AuthScreenContent (sign-in, registration and access
 * recovery with autofill fields, terms and the server's answer) in the app's palette.
 */
@Composable
fun SignInScreen(state: ChatState, repository: AuthRepository) {
    val palette = LocalPalette.current
    val context = LocalContext.current
    val autofill = remember(context) { AutofillController(context) }
    val mode = remember { mutableStateOf("login") }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val name = remember { mutableStateOf("") }
    val termsAccepted = remember { mutableStateOf(false) }
    BackHandler(enabled = mode.value != "login") { mode.value = "login" }
    AuthHelperEffect(autofill, mode.value == "login")
    val content = AuthScreenContent(
        Arrangement.spacedBy(12.dp), 96f, 16f, palette, autofill, state, repository, RoundedCornerShape(10.dp),
        ButtonDefaults.buttonColors(containerColor = palette.accentColor, contentColor = palette.onAccent),
        mode, email, password, name, termsAccepted,
    )
    BoxWithConstraints(Modifier.fillMaxSize().background(palette.backgroundColor).statusBarsPadding().imePadding()) { content(this) }
}

fun ActiveCallOverlay(repository: AuthRepository, composer: Composer, changed: Int) =
    composer.compose { CallHost(repository) }

/**
 * A plain single-line field of the sign-in forms (name, recovery e-mail); [masked] hides the text.
 */
@Composable
fun AuthTextField(label: String, value: String, masked: Boolean, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        label = { Text(label) },
        visualTransformation = if (masked) PasswordVisualTransformation() else VisualTransformation.None,
        singleLine = true,
    )
}

/** The root screen under the name its restart frame (ActionInvoker) calls. */
@Composable
fun ChatRootScreen(repository: AuthRepository) = ChatRoot(repository)
