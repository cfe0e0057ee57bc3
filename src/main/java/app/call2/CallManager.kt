/*
 * Runs one voice/video call at a time on top of MessengerRepository and a LiveKit room, and
 * publishes every change through a single CallUiState flow. Public actions such as
 * startOutgoingCall, acceptIncomingCall, onMicPermissionGranted, hangUp and endCall create or
 * accept the call on the server. They then go through connectIfCurrent and connectToCall, which
 * fetch a join token and connect the room with the microphone on. watchCallStatus polls the server
 * every three seconds and hands terminal states to endCallWithReason. The room, its event job and
 * the video tracks are shared fields that disconnectRoom always clears together, and the
 * foreground service runs only from a connected call until an ending path stops it.
 */
package app.call2

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import androidx.core.content.ContextCompat
import app.call.IncomingCallNotifier
import com.twilio.audioswitch.AudioDevice
import io.livekit.android.ConnectOptions
import io.livekit.android.LiveKit
import io.livekit.android.RoomOptions
import io.livekit.android.events.RoomEvent
import io.livekit.android.events.collect
import io.livekit.android.room.Room
import io.livekit.android.room.track.CameraPosition
import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoTrack
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import livekit.org.webrtc.PeerConnection
import org.json.JSONObject
import ru.belvoro.app.call.CallForegroundService
import ru.belvoro.app.data.ApiException
import ru.belvoro.app.data.CallMedia
import ru.belvoro.app.data.MessengerRepository
import ru.belvoro.app.data.newId

/**
 * Coroutines launched from scope resume on Dispatchers.Main.immediate, so state updates after a
 * suspension come back to the main dispatcher.
 */
class CallManager(
    private val context: Context,
    internal val messenger: MessengerRepository,
) {
    /**
     * Null when nothing is connected; connectToCall compares it by identity (room === nextRoom) to
     * tell whether its own attempt is still the current one.
     */
    @Volatile
    var room: Room? = null
        private set

    /**
     * The peer's video track as RoomEventCollector last put it in state.remoteVideo.
     */
    val remoteVideoTrack: VideoTrack? get() = _state.value.remoteVideo

    /**
     * The camera track of the local participant, as read back after setCameraEnabled.
     */
    @Volatile
    var localVideoTrack: LocalVideoTrack? = null
        private set

    /**
     * Gates connectToCall: set by startOutgoingCall, acceptIncomingCall and
     * onMicPermissionGranted, and cleared by endCall.
     */
    internal var callActive = false

    /**
     * SupervisorJob keeps one failing child coroutine (a poll or a signal send) from cancelling
     * the others.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val _state = MutableStateFlow(CallUiState())
    private val connectMutex = Mutex()
    private val pendingRequests = HashMap<String, Any>()
    /**
     * At most one poller exists; watchCallStatus cancels the previous one before starting a new
     * one.
     */
    private var statusJob: Job? = null
    /**
     * Collects events of the current room and is cancelled by disconnectRoom.
     */
    private var roomJob: Job? = null
    /**
     * Client-generated id passed to startCall; the server's returned id becomes state.callId.
     */
    internal var pendingCallId: String? = null
    /**
     * Remembers which pending id was already sent, so repeated sendCallInvite calls for the same
     * call do nothing.
     */
    internal var lastSentCallId: String? = null
    /**
     * Id of the last video-request signal sent by toggleVideo.
     */
    private var videoRequestId: String? = null
    /**
     * Compared with a call's createdBy to decide whether the call is incoming to this user.
     */
    var currentUserId: String? = null

    /**
     * Cancels the event collector first and clears the shared fields before disconnecting, so
     * nothing reads a room that is being torn down; with no room only the job is cancelled.
     */
    internal fun disconnectRoom() {
        roomJob?.cancel()
        val currentRoom = room
        room = null
        _state.value = _state.value.copy(remoteVideo = null)
        localVideoTrack = null
        currentRoom?.disconnect()
        currentRoom?.release()
    }

    // Connects only while the call is still the current, non-finished one
    private suspend fun connectIfCurrent(callId: String) {
        // The mutex serialises attempts, so an accept and a permission grant that arrive together
        // cannot both build a room.
        connectMutex.withLock {
            if (_state.value.callId != callId) return
            val phase = _state.value.phase
            // Connects only for a live phase; for example, a call that reached Ended while waiting
            // for the lock is skipped.
            if (phase !in inactivePhases && phase != CallStatus.Idle) connectToCall(callId)
        }
    }

    private suspend fun connectToCall(callId: String) {
        if (!callActive) return
        // Already in Audio for this call with a room present, so there is nothing to do.
        if (room != null && _state.value.callId == callId && _state.value.phase in setOf(CallStatus.Audio)) return
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            // Stays in Connecting with an error instead of failing the call;
            // onMicPermissionGranted resumes it later.
            _state.value = _state.value.copy(phase = CallStatus.Connecting, error = "Нужен доступ к микрофону")
            return
        }
        _state.value = _state.value.copy(phase = CallStatus.Connecting, callId = callId, error = null)
        val media = try {
            messenger.joinToken(callId)
        } catch (error: Exception) {
            if (_state.value.callId == callId) failCall(androidCallErrorMessage(error))
            return
        }
        mediaPlan = media
        // The token fetch suspends, so the state is checked again in case the user hung up or
        // another call took over meanwhile.
        val latest = _state.value
        if (latest.callId != callId || latest.phase in inactivePhases || latest.phase == CallStatus.Idle) return
        // Any earlier room is torn down before the new one is stored, so only one room and
        // collector exist at a time.
        disconnectRoom()
        val nextRoom = LiveKit.create(context, RoomOptions())
        room = nextRoom
        roomJob = scope.launch {
            RoomEventCollector(nextRoom, this@CallManager).run()
        }
        try {
            // Media goes through the TURN relay only
            val rtcConfig = PeerConnection.RTCConfiguration(emptyList()).apply {
                iceTransportsType = PeerConnection.IceTransportsType.RELAY
            }
            // Connect and microphone enable share a 45-second limit; a timeout throws
            // TimeoutCancellationException, which the catch below turns into a retry message
            // through androidCallErrorMessage.
            withTimeout(45_000L) {
                RoomConnectAndPublish(nextRoom, media, rtcConfig, this@CallManager).connectAndPublish()
            }
            // The result is applied only if this attempt still owns room and the call is still
            // current and live.
            if (room === nextRoom && _state.value.callId == callId && _state.value.phase !in inactivePhases) {
                // An existing connection time is kept, so the shown duration is not reset when the
                // call connects again.
                val connectedAt = _state.value.connectedAtElapsedMs ?: SystemClock.elapsedRealtime()
                _state.value = _state.value.copy(phase = CallStatus.Audio, connectedAtElapsedMs = connectedAt, error = null)
                startCallService(camera = false)
                refreshAudioDevices()
                // Keeps route and availability flags in state in step with device changes reported
                // by the audio switch handler.
                nextRoom.audioSwitchHandler?.registerAudioDeviceChangeListener { devices, selected ->
                    scope.launch(block = UpdateAudioRouteLambda(this, devices, selected, null) as suspend CoroutineScope.() -> Unit)
                }
                return
            }
            // Reached when the attempt was superseded, so the room it opened is disconnected.
            nextRoom.disconnect()
        } catch (error: Exception) {
            // Errors from a superseded attempt are ignored and only the current attempt ends the
            // call.
            if (_state.value.callId == callId && room === nextRoom) failCall(androidCallErrorMessage(error))
        }
    }

    /**
     * Returns whether the requested camera state was reached; for example, disabling always
     * returns true, and enabling returns false when there is no permission, no room or no track.
     */
    private suspend fun setCameraEnabled(enabled: Boolean): Boolean {
        if (enabled && !hasPermission(Manifest.permission.CAMERA)) {
            _state.value = _state.value.copy(error = "Нет доступа к камере. Аудио сохранено.")
            return false
        }
        val currentRoom = room ?: return false
        // An exception from the SDK counts as a failed switch.
        val switched = runCatching { currentRoom.localParticipant.setCameraEnabled(enabled) }.getOrDefault(false)
        if (!switched && enabled) {
            _state.value = _state.value.copy(cameraOn = false, error = "Не удалось включить камеру. Аудио сохранено.")
            return false
        }
        val track = currentRoom.localParticipant.getTrackPublication(Track.Source.CAMERA)?.track
        localVideoTrack = track as? LocalVideoTrack
        // cameraOn is true only when a local track really exists; the service is restarted with
        // the matching camera flag.
        _state.value = _state.value.copy(cameraOn = enabled && localVideoTrack != null, error = null)
        startCallService(camera = enabled && localVideoTrack != null)
        return !(enabled && localVideoTrack == null)
    }

    /**
     * Fire-and-forget data message over the current room; it is dropped when there is no room, and
     * any publish error is swallowed.
     */
    fun sendSignal(payload: JSONObject) {
        val currentRoom = room ?: return
        scope.launch(block = PublishDataTask(currentRoom, payload))
    }

    /**
     * Ends the call locally with a failure title, but keeps the screen open so the message can be
     * read.
     */
    internal fun failCall(message: String) {
        val duration = callDurationSeconds()
        statusJob?.cancel()
        disconnectRoom()
        _state.value = _state.value.copy(
            phase = CallStatus.Ended,
            open = true,
            endedDurationSec = duration,
            cameraOn = false,
            remoteCamera = false,
            endTitle = "Не удалось соединиться",
            error = message,
        )
        stopCallService()
    }

    val state: MutableStateFlow<CallUiState> = _state

    fun hideCallScreen() {
        _state.value = _state.value.copy(open = false)
    }

    /**
     * Has no effect while Idle, so an empty call screen is never shown.
     */
    fun openCallScreen() {
        if (_state.value.phase != CallStatus.Idle) {
            _state.value = _state.value.copy(open = true)
        }
    }

    /**
     * Returns true if this call is already connecting or in audio. A still-ringing call from
     * another user is rebuilt as Incoming only when no other call is live and the notifier still
     * treats it as active; otherwise it returns false.
     */
    suspend fun canResumeFromNotification(callId: String): Boolean {
        val call = messenger.call(callId)
        val current = _state.value
        if (current.callId == callId && current.phase in setOf(CallStatus.Audio, CallStatus.Connecting)) return true
        if (call.createdBy != currentUserId && call.state in setOf("inviting", "ringing")) {
            if (current.phase !in inactivePhases && current.callId != callId) return false
            if (!IncomingCallNotifier.isCallActive(context, callId)) return false
            // The old peer name is kept only when it belongs to the same call; otherwise it is
            // empty.
            _state.value = CallUiState(phase = CallStatus.Incoming, open = true, callId = call.id, conversationId = call.conversationId, peerId = call.createdBy, peerName = current.peerName.takeIf { current.callId == callId }.orEmpty())
            watchCallStatus(callId)
            return true
        }
        return false
    }

    fun updatePeer(name: String, avatar: String?, peerId: String?) {
        _state.value = _state.value.copy(peerId = peerId ?: _state.value.peerId, peerName = name, peerAvatar = avatar)
    }

    fun showCallNotification() {
        val snapshot = _state.value
        val callId = snapshot.callId ?: return
        IncomingCallNotifier.showIncomingCall(context, callId, snapshot.peerName.ifBlank { "Входящий звонок" })
    }

    /**
     * Counts from connectedAtElapsedMs on the elapsedRealtime clock, so wall-clock changes do not
     * affect it; it is 0 before the first connect.
     */
    fun callDurationSeconds(): Int {
        val startedAt = _state.value.connectedAtElapsedMs ?: return 0
        return elapsedSeconds(startedAt, SystemClock.elapsedRealtime())
    }

    fun startOutgoingCall(conversationId: String, peerName: String, avatar: String?, peerId: String?) {
        val phase = _state.value.phase
        // Ignored while another call is live; allowed from Idle or Ended.
        if (phase != CallStatus.Idle && phase !in inactivePhases) return
        pendingCallId = newId()
        callActive = true
        _state.value = CallUiState(phase = CallStatus.Outgoing, open = true, conversationId = conversationId, peerId = peerId, peerName = peerName, peerAvatar = avatar, micOn = true, route = CallRoute.Speaker)
        // Without microphone permission the invite waits for onMicPermissionGranted.
        if (hasPermission(Manifest.permission.RECORD_AUDIO)) sendCallInvite()
    }

    fun sendCallInvite() {
        val current = _state.value
        val conversationId = current.conversationId ?: return
        val callId = pendingCallId ?: return
        // Sends only while Outgoing, before a server id exists, and once for each pending id.
        if (current.phase != CallStatus.Outgoing || current.callId != null || lastSentCallId == callId) return
        lastSentCallId = callId
        scope.launch { SendInviteTask(this@CallManager, conversationId, callId).run() }
    }

    fun acceptIncomingCall() {
        val current = _state.value
        val callId = current.callId ?: return
        if (current.phase != CallStatus.Incoming) return
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            showMicPermissionError()
            return
        }
        callActive = true
        scope.launch {
            try {
                // Connects only after the server has accepted, and connectIfCurrent drops the
                // connect if the call changed meanwhile.
                acceptCall(callId)
            } catch (error: Exception) {
                _state.value = _state.value.copy(error = androidCallErrorMessage(error))
            }
        }
    }

    // Continues the call once the microphone permission is available
    fun onMicPermissionGranted() {
        // The order matters: an outgoing call is invited (once; a ringing one joins when the peer
        // accepts), a ringing call is accepted, and any other call with an id reconnects.
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) return
        callActive = true
        val current = _state.value
        if (current.phase == CallStatus.Outgoing) {
            sendCallInvite()
            return
        }
        val callId = _state.value.callId ?: return
        if (_state.value.phase == CallStatus.Incoming) {
            acceptIncomingCall()
            return
        }
        scope.launch { connectIfCurrent(callId) }
    }

    /**
     * Tears down locally without notifying the server and resets to a fresh CallUiState. The first
     * cancelNotification runs while callId is still set, so the notifier can mark that call ended.
     */
    fun endCall() {
        callActive = false
        cancelNotification()
        statusJob?.cancel()
        disconnectRoom()
        _state.value = CallUiState()
        stopCallService()
        cancelNotification()
    }

    suspend fun restoreActiveCall() {
        val active = runCatching { messenger.active() }.getOrNull() ?: return
        val call = active.firstOrNull { it.state !in endedStates } ?: return
        val current = _state.value
        if (current.phase != CallStatus.Idle && current.phase !in inactivePhases) return
        val incoming = call.createdBy.isNotBlank() && call.createdBy != currentUserId && call.state in setOf("inviting", "ringing")
        _state.value = CallUiState(
            phase = if (incoming) CallStatus.Incoming else CallStatus.Connecting,
            open = true,
            callId = call.id,
            conversationId = call.conversationId,
            peerId = if (incoming) call.createdBy else null,
        )
        if (!incoming && call.state in setOf("accepted", "connecting", "active")) {
            callActive = false
            resumeTarget = call.id
            _state.value = _state.value.copy(error = "Чтобы вернуться в звонок, включите микрофон", resumePending = true)
        } else if (incoming) {
            showCallNotification()
        }
        watchCallStatus(call.id)
    }

    /**
     * Runs watchCall, which polls every 3 seconds until the call ends or another call takes over.
     */
    internal fun watchCallStatus(callId: String) {
        statusJob?.cancel()
        statusJob = scope.launch {
            watchCall(callId)
        }
    }

    /**
     * A single poll step that ends the call if the server already reports a terminal state; the
     * returned job lets a caller wait for that check.
     */
    fun refreshCall(): Job {
        val callId = _state.value.callId
        return scope.launch {
            if (callId == null) return@launch
            val call = runCatching { messenger.call(callId) }.getOrNull() ?: return@launch
            if (call.state in terminalStatuses) endCallWithReason(call.state, null, callId)
        }
    }

    /**
     * Ignores an event for a different call while a call is live (one still dialling has no id yet,
     * so a late event of the previous call can't end it), and does nothing when Idle. The
     * title comes from status first and then from reason. For example, hangUp passes "hangup" as
     * status with a null reason, which falls through to the generic ended title.
     */
    internal fun endCallWithReason(status: String, reason: String?, callId: String?) {
        val current = _state.value
        val currentCallId = current.callId
        val phase = current.phase
        if (currentCallId != callId && phase !in inactivePhases) return
        if (phase == CallStatus.Idle) return
        val title = when (status) {
            "failed" -> "Не удалось соединиться"
            "missed" -> "Нет ответа"
            "rejected" -> "Звонок отклонён"
            "cancelled" -> "Звонок отменён"
            else -> when (reason) {
                "timeout", "missed" -> "Нет ответа"
                "failed" -> "Не удалось соединиться"
                "busy" -> "Занято"
                else -> "Звонок завершён"
            }
        }
        val duration = callDurationSeconds()
        // The poller is done with an ended call, so a late poll can't end it again.
        statusJob?.cancel()
        disconnectRoom()
        // Copies the snapshot taken at the start, so peer and call fields stay visible on the end
        // screen.
        _state.value = current.copy(
            phase = CallStatus.Ended,
            open = true,
            endedDurationSec = duration,
            micOn = false,
            cameraOn = false,
            remoteCamera = false,
            videoRequestOut = false,
            videoRequestIn = false,
            endTitle = title,
        )
        stopCallService()
        cancelNotification()
    }

    /**
     * Marks the current call as ended in the notifier and cancels the notification with the fixed
     * id 42.
     */
    internal fun cancelNotification() {
        val callId = _state.value.callId
        if (callId != null) IncomingCallNotifier.markCallEnded(context, callId)
        context.getSystemService(NotificationManager::class.java)?.cancel(IncomingCallNotifier.NOTIFICATION_ID)
    }

    /**
     * Informs the server; a call still ringing locally as this id ends at once.
     */
    fun rejectIncomingCall(callId: String) {
        DismissIncomingCallTask(this, callId).run()
        scope.launch {
            try {
                messenger.callAction(callId, "reject")
            } catch (error: Exception) {
                _state.value = _state.value.copy(error = androidCallErrorMessage(error))
            }
        }
    }

    fun hangUp() {
        val callId = _state.value.callId
        val current = _state.value
        // "cancel" while still ringing out, "hangup" once past Outgoing.
        val reason = if (current.phase == CallStatus.Outgoing) "cancel" else "hangup"
        // EndCallTask ends the call locally even when the server request failed.
        scope.launch { EndCallTask(callId, this@CallManager, current, reason).run() }
    }

    fun setAudioRoute(route: CallRoute) {
        val handler = room?.audioSwitchHandler
        val devices = handler?.availableAudioDevices.orEmpty()
        val target = when (route) {
            // Headphones prefer Bluetooth over a wired headset.
            CallRoute.Phone -> devices.filterIsInstance<AudioDevice.Earpiece>().firstOrNull()
            CallRoute.Speaker -> devices.filterIsInstance<AudioDevice.Speakerphone>().firstOrNull()
            CallRoute.Headphones -> devices.filterIsInstance<AudioDevice.BluetoothHeadset>().firstOrNull()
                ?: devices.filterIsInstance<AudioDevice.WiredHeadset>().firstOrNull()
        }
        // The requested device is missing, so route and availability are resynced from the device
        // actually selected.
        if (target == null) {
            _state.value = _state.value.copy(error = "Это устройство сейчас недоступно")
            updateAudioRoute(devices, handler?.selectedAudioDevice)
            return
        }
        handler?.selectDevice(target)
        _state.value = _state.value.copy(route = route, error = null)
        updateAudioRoute(devices, target)
    }

    fun toggleVideo() {
        val current = _state.value
        val cameraOn = current.cameraOn
        // Allowed in Audio, or when any video is on so it can still be turned off.
        if (current.phase != CallStatus.Audio && !cameraOn && !current.remoteVideoOn) return
        if (cameraOn) {
            scope.launch { DisableCameraTask(this@CallManager).run() }
            sendSignal(JSONObject().put("type", "video-off"))
            _state.value = _state.value.copy(cameraOn = false, videoRequestOut = false)
            return
        }
        // Only one outgoing video request is pending at a time; each request gets a fresh UUID.
        if (current.videoRequestOut) return
        val requestId = UUID.randomUUID().toString()
        videoRequestId = requestId
        _state.value = current.copy(videoRequestOut = true)
        sendSignal(JSONObject().put("type", "video-request").put("id", requestId))
    }

    /**
     * A null or unrecognised device keeps the current route, while the availability flags are
     * always recomputed from the device list.
     */
    fun updateAudioRoute(devices: List<AudioDevice>, selected: AudioDevice?) {
        val newRoute = when (selected) {
            is AudioDevice.Earpiece -> CallRoute.Phone
            is AudioDevice.BluetoothHeadset, is AudioDevice.WiredHeadset -> CallRoute.Headphones
            is AudioDevice.Speakerphone -> CallRoute.Speaker
            else -> _state.value.route
        }
        val current = _state.value
        _state.value = current.copy(
            route = newRoute,
            phoneAvailable = devices.any { device -> device is AudioDevice.Earpiece },
            speakerAvailable = devices.any { device -> device is AudioDevice.Speakerphone },
            headsetAvailable = devices.any { device -> device is AudioDevice.BluetoothHeadset || device is AudioDevice.WiredHeadset },
        )
    }

    private fun refreshAudioDevices() {
        val handler = room?.audioSwitchHandler
        updateAudioRoute(handler?.availableAudioDevices.orEmpty(), handler?.selectedAudioDevice)
    }

    internal fun startCallService(camera: Boolean) {
        val serviceIntent = Intent(context, CallForegroundService::class.java)
            .putExtra("name", _state.value.peerName.ifBlank { "Звонок" })
            .putExtra("camera", camera)
        // Called again when the camera changes, so the service receives updated extras.
        context.startForegroundService(serviceIntent)
    }

    internal fun stopCallService() {
        context.stopService(Intent(context, CallForegroundService::class.java))
    }

    private fun showMicPermissionError() {
        _state.value = _state.value.copy(error = "Для звонка нужен доступ к микрофону")
    }

    private fun hasPermission(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    companion object {
        val endedStates = setOf("ended", "rejected", "cancelled", "missed", "failed")
        /**
         * Differs from endedStates only by "hangup", which the status poller also treats as final.
         */
        val terminalStatuses = setOf("ended", "rejected", "cancelled", "missed", "failed", "hangup")
        val inactivePhases = setOf(CallStatus.Ended, CallStatus.Idle)
        @JvmField
        val endedStatuses: Set<String> = terminalStatuses
        val idleOrEndedStates get() = inactivePhases

        fun durationSeconds(connectedAt: Long?, now: Long): Int = elapsedSeconds(connectedAt, now)
    }

    internal val stateFlow get() = _state

    /** The join result the current room was connected with. */
    internal var mediaPlan: CallMedia? = null

    /** Id of the peer's pending video request, answered by acceptVideo or declineVideo. */
    var pendingVideoRequestId: String? = null

    /** The call that restoreActiveCall found live on the server while the microphone was off. */
    var resumeTarget: String? = null

    var userId: String? by this::currentUserId

    internal fun updateState(update: (CallUiState) -> CallUiState) {
        _state.value = update(_state.value)
    }

    internal fun currentPhase() = _state.value.phase

    internal suspend fun reconnectCall(callId: String) = connectIfCurrent(callId)

    /** A dropped room is rebuilt while the call is still wanted. */
    internal fun shouldRestartMedia(plan: CallMedia?) = plan != null && callActive

    /** Tears down only the room and joins again for the same call, without a call action. */
    internal fun restartRoomOnly(mediaPlan: CallMedia?, reason: String) {
        val callId = _state.value.callId ?: return
        disconnectRoom()
        scope.launch { connectIfCurrent(callId) }
    }

    suspend fun toggleCamera(enabled: Boolean): Boolean = setCameraEnabled(enabled)

    internal fun sendDataMessage(payload: JSONObject) = sendSignal(payload)

    internal fun errorMessage(error: Exception): String = androidCallErrorMessage(error)

    /** Handles the peer's video signals published under the belvoro.video topic. */
    internal fun onSignal(data: ByteArray) {
        val message = runCatching { JSONObject(String(data, Charsets.UTF_8)) }.getOrNull() ?: return
        val id = message.optString("id").ifEmpty { null }
        when (message.optString("type")) {
            "video-request" -> {
                pendingVideoRequestId = id
                _state.value = _state.value.copy(videoRequestIn = true)
            }
            "video-accept" -> if (id == videoRequestId) {
                videoRequestId = null
                _state.value = _state.value.copy(videoRequestOut = false, remoteCamera = true)
                scope.launch { EnableCameraTask(this@CallManager).run() }
            }
            "video-decline" -> if (id == videoRequestId) {
                videoRequestId = null
                _state.value = _state.value.copy(videoRequestOut = false)
            }
            "video-off" -> _state.value = _state.value.copy(remoteCamera = false)
        }
    }

    fun acceptVideo() {
        val id = pendingVideoRequestId
        pendingVideoRequestId = null
        _state.value = _state.value.copy(videoRequestIn = false)
        scope.launch { videoReply(id) }
    }

    fun declineVideo() {
        val id = pendingVideoRequestId
        pendingVideoRequestId = null
        _state.value = _state.value.copy(videoRequestIn = false)
        if (id != null) sendSignal(JSONObject().put("type", "video-decline").put("id", id))
    }

    fun cancelVideoRequest() {
        videoRequestId = null
        _state.value = _state.value.copy(videoRequestOut = false)
    }

    fun switchCamera() {
        val front = !_state.value.frontCamera
        localVideoTrack?.switchCamera(position = if (front) CameraPosition.FRONT else CameraPosition.BACK)
        _state.value = _state.value.copy(frontCamera = front)
    }

    fun toggleMic() {
        val micOn = !_state.value.micOn
        _state.value = _state.value.copy(micOn = micOn)
        scope.launch(block = MicrophoneToggleTask(this, micOn))
    }

    suspend fun applyMicMuted(muted: Boolean) = MicrophoneToggleTask(this, !muted).invoke(scope)

    /** Starts an outgoing call to a peer through its direct conversation; calls start as audio. */
    fun startCall(peerId: String, mode: String, avatar: String?, name: String) {
        scope.launch {
            try {
                startOutgoingCall(messenger.direct(peerId).id, name, avatar, peerId)
            } catch (error: Exception) {
                _state.value = _state.value.copy(error = androidCallErrorMessage(error))
            }
        }
    }

    fun callAgain() {
        val current = _state.value
        val conversationId = current.conversationId ?: return
        startOutgoingCall(conversationId, current.peerName, current.peerAvatar, current.peerId)
    }

    /** Declines a ringing call, or cancels an outgoing one. */
    fun reject() {
        val current = _state.value
        if (current.phase == CallStatus.Outgoing) hangUp() else scope.launch { RejectCallTask(current.callId, this@CallManager).run() }
    }

    fun reject(callId: String) = rejectIncomingCall(callId)

    fun rejectCall(callId: String) = rejectIncomingCall(callId)

    fun acceptCall() = acceptIncomingCall()

    fun answer() = acceptIncomingCall()

    fun minimize() = hideCallScreen()

    fun restore() = openCallScreen()

    fun onCallVerified() = openCallScreen()

    fun dismissEnded() = endCall()

    fun resetState() = endCall()

    fun reset() = endCall()

    fun setRoute(route: CallRoute) = setAudioRoute(route)

    fun setPeer(name: String, avatar: String?, peerId: String?) = updatePeer(name, avatar, peerId)

    fun addConversation(conversationId: String, peerName: String, avatar: String?, peerId: String?) =
        startOutgoingCall(conversationId, peerName, avatar, peerId)

    fun onMicPermissionDenied() = showMicPermissionError()

    suspend fun canJoinCall(callId: String) = canResumeFromNotification(callId)

    suspend fun verifyCall(callId: String) = canResumeFromNotification(callId)

    /** Marks the notification's call ended when it can no longer be joined. */
    suspend fun verifyIncoming(context: Context, callId: String) {
        if (!canJoinCall(callId)) IncomingCallNotifier.markCallEnded(context, callId)
    }
}

/**
 * Checks for a timeout first, then uses the server error code for ApiException, and otherwise
 * falls back to the exception message or a generic text.
 */
internal fun androidCallErrorMessage(error: Exception): String =
    when (error) {
        is TimeoutCancellationException -> "Не удалось установить передачу голоса. Повторите звонок."
        is ApiException -> error.userMessage
        else -> error.message ?: "Ошибка звонка"
    }

internal fun Exception.errorMessage(): String = androidCallErrorMessage(this)
