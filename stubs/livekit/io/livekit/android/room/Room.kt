// Stand-in of LiveKit for the JVM: a Room joins the in-memory LocalRtcServer by the room name in
// its token, sees the other Rooms of that name in this process as remote participants, and gets
// their track, mute and data events; there is no network and no media.
package io.livekit.android.room

import android.content.Context
import io.livekit.android.ConnectOptions
import io.livekit.android.RoomOptions
import io.livekit.android.audio.AudioSwitchHandler
import io.livekit.android.events.DisconnectReason
import io.livekit.android.events.EventListenable
import io.livekit.android.events.RoomEvent
import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.participant.LocalParticipant
import io.livekit.android.room.participant.Participant
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.track.RemoteAudioTrack
import io.livekit.android.room.track.RemoteTrackPublication
import io.livekit.android.room.track.RemoteVideoTrack
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackPublication
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow

class Room internal constructor(private val context: Context, val options: RoomOptions) {
    enum class State { CONNECTING, CONNECTED, DISCONNECTED, RECONNECTING }

    private val stateFlow = MutableStateFlow(State.DISCONNECTED)
    private val eventFlow = MutableSharedFlow<RoomEvent>(extraBufferCapacity = 256)
    private val remotes = ConcurrentHashMap<String, RemoteParticipant>()

    var state: State
        get() = stateFlow.value
        private set(value) {
            stateFlow.value = value
        }

    internal val stateChanges: StateFlow<State> get() = stateFlow

    val events: EventListenable<RoomEvent> = object : EventListenable<RoomEvent> {
        override val events: SharedFlow<RoomEvent> = eventFlow.asSharedFlow()
    }

    var name: String? = null
        private set

    val localParticipant: LocalParticipant = LocalParticipant(this)

    val remoteParticipants: Map<String, RemoteParticipant> get() = remotes.toMap()

    var audioSwitchHandler: AudioSwitchHandler? = null
        private set

    /**
     * Accepts a ws:// or wss:// URL and a token naming the room (see LocalRtcServer.grant), and is
     * CONNECTED once it joined the registry.
     */
    suspend fun connect(url: String, token: String, options: ConnectOptions = ConnectOptions()) {
        // Only the URL's scheme is checked and nothing is contacted, whereas the SDK connects to
        // the server at that URL; here peers are found only through LocalRtcServer, by the room
        // name in the token.
        require(url.startsWith("ws://") || url.startsWith("wss://")) { "Unsupported LiveKit URL: $url" }
        val grant = LocalRtcServer.grant(token)
        state = State.CONNECTING
        name = grant.room
        localParticipant.identity = grant.identity
        localParticipant.name = grant.name
        audioSwitchHandler = AudioSwitchHandler(context).also { it.start() }
        for (other in LocalRtcServer.join(grant.room, this)) {
            remoteJoined(other.localParticipant)
            other.remoteJoined(localParticipant)
        }
        state = State.CONNECTED
    }

    fun disconnect() {
        val roomName = name ?: return
        if (state == State.DISCONNECTED) return
        for (other in LocalRtcServer.leave(roomName, this)) other.remoteLeft(localParticipant.identity)
        remotes.clear()
        audioSwitchHandler?.stop()
        state = State.DISCONNECTED
        // The reason is always CLIENT_INITIATED here, because this call is the only way a room
        // becomes DISCONNECTED; the SDK also reports reasons decided by the server, such as a
        // removed participant or a deleted room.
        emit(RoomEvent.Disconnected(this, null, DisconnectReason.CLIENT_INITIATED))
    }

    fun release() {
        disconnect()
        audioSwitchHandler = null
    }

    fun initVideoRenderer(viewRenderer: TextureViewRenderer) {
        // Only the flag is set here, whereas the SDK's initVideoRenderer also sets the renderer up
        // with its video context so that it can draw frames.
        viewRenderer.initialized = true
    }

    private fun emit(event: RoomEvent) {
        eventFlow.tryEmit(event)
    }

    private fun remoteJoined(local: Participant) {
        val remote = RemoteParticipant(local.identity, local.name)
        remotes[local.identity] = remote
        emit(RoomEvent.ParticipantConnected(this, remote))
        for (publication in local.publications.values) remotePublished(remote, publication)
    }

    private fun remotePublished(remote: RemoteParticipant, local: TrackPublication) {
        val track = if (local.track?.kind == Track.Kind.VIDEO) RemoteVideoTrack(local.track!!.name) else RemoteAudioTrack(local.track!!.name)
        val publication = RemoteTrackPublication(track, local.source)
        publication.muted = local.muted
        track.enabled = !local.muted
        remote.publications[local.source] = publication
        emit(RoomEvent.TrackPublished(this, publication, remote))
        emit(RoomEvent.TrackSubscribed(this, track, publication, remote))
        emit(RoomEvent.TrackStreamStateChanged(this, publication, if (local.muted) Track.StreamState.PAUSED else Track.StreamState.ACTIVE))
    }

    private fun remoteMuted(identity: String, local: TrackPublication) {
        val remote = remotes[identity] ?: return
        val publication = remote.publications[local.source] ?: return
        publication.muted = local.muted
        publication.track?.enabled = !local.muted
        emit(if (local.muted) RoomEvent.TrackMuted(this, publication, remote) else RoomEvent.TrackUnmuted(this, publication, remote))
    }

    private fun remoteLeft(identity: String) {
        val remote = remotes.remove(identity) ?: return
        for (publication in remote.publications.values) {
            emit(RoomEvent.TrackUnsubscribed(this, publication.track!!, publication as RemoteTrackPublication, remote))
            emit(RoomEvent.TrackUnpublished(this, publication, remote))
        }
        emit(RoomEvent.ParticipantDisconnected(this, remote))
    }

    internal fun published(publication: TrackPublication) {
        val roomName = name ?: return
        for (other in LocalRtcServer.others(roomName, this)) {
            other.remotes[localParticipant.identity]?.let { other.remotePublished(it, publication) }
        }
    }

    internal fun mutedChanged(publication: TrackPublication) {
        val roomName = name ?: return
        for (other in LocalRtcServer.others(roomName, this)) other.remoteMuted(localParticipant.identity, publication)
    }

    internal fun sendData(data: ByteArray, topic: String?): Boolean {
        val roomName = name ?: return false
        if (state != State.CONNECTED) return false
        for (other in LocalRtcServer.others(roomName, this)) {
            other.emit(RoomEvent.DataReceived(other, data.copyOf(), other.remotes[localParticipant.identity], topic))
        }
        return true
    }
}
