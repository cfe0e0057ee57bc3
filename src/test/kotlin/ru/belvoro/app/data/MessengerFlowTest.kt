/*
 * Two users, each signed up lazily on first use, talk through their MessengerRepository,
 * MessengerSocket and SocialRepository. Live events are collected from the socket's events flow.
 * The collector is started before the action that produces the event, so the event cannot be
 * missed. Voice files are random bytes written to temporary files.
 */
package ru.belvoro.app.data

import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** Direct conversations, the websocket, voice messages and calls between two signed-in users. */
class MessengerFlowTest : StandInTest() {
    /**
     * Because of lazy, a test that names only anna signs up only anna.
     */
    private val anna by lazy { signedUp("anna") }
    private val boris by lazy { signedUp("boris") }

    /**
     * The file holds size random bytes, so the content check compares exact bytes.
     */
    private fun voiceFile(size: Int) = File.createTempFile("voice", ".m4a").apply { writeBytes(Random.nextBytes(size)) }

    @Test
    fun messageArrivesOverTheSocketAndIsMarkedRead() = runBlocking {
        val chat = anna.messenger.direct(boris.id)
        boris.socket.subscribe(listOf(chat.id))
        boris.socket.start()
        // The message is sent only after `backend` lists boris as a subscriber of this
        // conversation. Otherwise the frame could be pushed before his subscription is in place.
        waitFor { backend.subscribers(chat.id).isNotEmpty() }
        // UNDISPATCHED runs the collector up to its first suspension right away, so it is already
        // listening when send() runs.
        val live = async(start = CoroutineStart.UNDISPATCHED) { boris.socket.events.filterIsInstance<LiveEvent.Message>().first() }
        val sent = anna.messenger.send(chat.id, newId(), "Привет, сосед")
        assertEquals(sent, withTimeout(10_000) { live.await() }.message)
        assertEquals(listOf("Привет, сосед"), boris.messenger.messages(chat.id, null).items.map { it.body })
        // Boris marks everything up to the sent message's seq as read.
        boris.messenger.read(chat.id, sent.seq)
        // Anna then sees boris's read position on the conversation.
        assertEquals(sent.seq, anna.messenger.conversation(chat.id).peerLastReadSeq)
    }

    @Test
    fun voiceMessageIsUploadedSentAndHeard() = runBlocking {
        val chat = anna.messenger.direct(boris.id)
        val file = voiceFile(3000)
        // The upload names boris as an allowed listener, and its result is sent as a voice
        // message.
        anna.messenger.sendVoice(anna.social.uploadVoice(file, chat.id, listOf(boris.id)), chat.id, newId())
        val message = boris.messenger.messages(chat.id, null).items.single()
        // The body of a voice message is JSON decoded as VoicePayload.
        val payload = AppJson.decodeFromString(VoicePayload.serializer(), message.body)
        assertEquals("voice" to 3000L, message.kind to payload.bytes)
        // The file is fetched with boris's session and must be byte-for-byte the recorded file.
        assertArrayEquals(file.readBytes(), boris.get("https://media.example/api/v1/media/social-audio/file/${payload.audioAssetId}"))
    }

    @Test
    fun voiceUploadWhoseOffsetTheServerDoesNotConfirmIsCancelled() = runBlocking {
        val chat = anna.messenger.direct(boris.id)
        // `backend` takes at most 1000 bytes per chunk, so for a 3000-byte file the confirmed
        // offset stays behind the offset the client expects.
        backend.chunkLimit = 1000
        val error = assertThrows(ApiException::class.java) { runBlocking { anna.social.uploadVoice(voiceFile(3000), chat.id, emptyList()) } }
        assertEquals(409, error.status)
        // the client stops at the first unconfirmed chunk: no completion, the session cancelled
        assertEquals(0, backend.requests.count { it.endsWith("/complete") })
        // The one upload session made ends cancelled, not completed.
        assertEquals(listOf("cancelled"), backend.uploadStatuses())
    }

    @Test
    fun callRingsThePeerWhoAcceptsAndJoins() = runBlocking {
        val chat = anna.messenger.direct(boris.id)
        boris.socket.start()
        // The invite is sent only once boris's socket is online.
        waitFor { boris.socket.online.value }
        // This collector is also started before the invite, so the "ringing" event is caught.
        val ring = async(start = CoroutineStart.UNDISPATCHED) { boris.socket.events.filterIsInstance<LiveEvent.Call>().first() }
        val call = anna.messenger.inviteAudio(chat.id, newId())
        assertEquals(call.id to "ringing", withTimeout(10_000) { ring.await() }.let { it.callId to it.state })
        assertEquals("accepted", boris.messenger.callAction(call.id, "accept").state)
        // The join token for the accepted call names the call's id as its room.
        assertEquals(call.id, anna.messenger.joinToken(call.id).roomName)
    }
}
