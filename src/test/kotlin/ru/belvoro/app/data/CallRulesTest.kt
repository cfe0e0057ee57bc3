/*
 * Runs calls between signed-up phones through each phone's CallManager. It waits on the main
 * looper with idleUntil, because the call manager's work is posted there. It checks what happens
 * to a second outgoing call, to a call hung up early and to an incoming call that ends before it
 * is answered.
 */
package ru.belvoro.app.data

import android.Manifest
import app.call.IncomingCallNotifier
import app.call2.CallStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The call manager's rules for calls that are dropped, overlap or end before they are answered. */
class CallRulesTest : StandInTest() {
    /**
     * Recording permission is granted first, for the calls these tests start.
     */
    @Before fun allowTheMicrophone() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)

    @Test fun aSecondCallWaitsForTheFirstAndAnInviteDroppedMidwayIsCancelled() {
        val anna = signedUp("anna")
        val boris = signedUp("boris")
        val vera = signedUp("vera")
        // Anna gets two direct conversations, one with each peer, so each call can be checked
        // separately.
        val (toBoris, toVera) = runBlocking { anna.messenger.direct(boris.id) to anna.messenger.direct(vera.id) }
        anna.calls.startOutgoingCall(toBoris.id, "boris", null, boris.id)
        anna.calls.startOutgoingCall(toVera.id, "vera", null, vera.id)
        // The state stays on the first conversation, so the call to vera did not take over.
        assertEquals(toBoris.id, anna.calls.state.value.conversationId)
        // hung up before the server answered the invite: the call it made is cancelled there
        anna.calls.hangUp()
        // The call to boris is the only entry in that conversation's history, and it must end as
        // "cancelled".
        idleUntil { runBlocking { anna.messenger.history(toBoris.id) }.singleOrNull()?.state == "cancelled" }
        assertEquals(CallStatus.Ended, anna.calls.state.value.phase)
        // The call to vera never reached the server: her conversation has no history.
        assertEquals(emptyList<Any>(), runBlocking { anna.messenger.history(toVera.id) })
    }

    @Test fun anIncomingCallThatEndedIsNoLongerJoinable() {
        val anna = signedUp("anna")
        val boris = signedUp("boris")
        // startCall returns before the server gives an id, so the test waits until callId is set.
        anna.calls.startCall(boris.id, "audio", null, "boris")
        idleUntil { anna.calls.state.value.callId != null }
        val call = anna.calls.state.value.callId!!
        // Boris is shown the ring as if a push had arrived, before anna hangs up.
        IncomingCallNotifier.showIncomingCall(boris.context, call, "anna")
        anna.calls.hangUp()
        idleUntil { anna.calls.state.value.phase == CallStatus.Ended }
        // Once anna's side has Ended, verifyIncoming must clear boris's ring and leave his manager
        // Idle.
        runBlocking { boris.calls.verifyIncoming(boris.context, call) }
        assertFalse(IncomingCallNotifier.isCallActive(boris.context, call))
        assertEquals(CallStatus.Idle, boris.calls.state.value.phase)
    }
}
