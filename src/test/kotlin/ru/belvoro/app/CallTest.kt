package ru.belvoro.app

import android.Manifest
import android.app.NotificationManager
import android.content.pm.PackageManager
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.di.SingletonComponentImpl
import app.call2.CallStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.belvoro.app.data.Phone
import ru.belvoro.app.data.signedUp
import ru.belvoro.app.push.IncomingCallActivity

/** Calls between the app and another signed-in device, over the backend and LiveKit stand-ins. */
class CallTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The call [peer] has with the app's user that still rings or runs on the server. */
    private fun liveCall(peer: Phone) = runBlocking { peer.messenger.active() }.single()

    /** The incoming-call screen as the notification opens it, answering at once when [answer]. */
    private fun incomingScreen(answer: Boolean): ActivityScenario<IncomingCallActivity> {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.any { it.category == "call" } }
        val ringing = notifications.allNotifications.last { it.category == "call" }
        val intent = if (answer) ringing.actions.single { it.title == "Ответить" }.actionIntent else ringing.fullScreenIntent
        return ActivityScenario.launch<IncomingCallActivity>(shadowOf(intent).savedIntent)
    }

    /** Closes the app as the system ends its process: its socket and the call it was in go with it. */
    private fun endProcess() {
        scenario!!.close()
        val component = (app as BelvoRoApp).generatedComponent() as SingletonComponentImpl
        component.messengerSocketProvider.get().stop()
        component.callManagerProvider.get().reset()
    }

    @Test fun aCallLiveOnTheServerComesBackWhenTheAppStarts() {
        val boris = signedUp("boris")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        chatWith(boris, "Лида", "lida@mail.example", "+79990005555")
        // Boris calls while the app is closed, and no push comes: the app rings when it starts, and is answered
        endProcess()
        boris.calls.startCall(userId("lida@mail.example"), "audio", null, "Лида")
        idleUntil { boris.calls.state.value.callId != null }
        launch()
        val screen = incomingScreen(answer = true)
        idleUntil { boris.calls.state.value.phase == CallStatus.Audio && boris.calls.room!!.remoteParticipants.size == 1 }
        screen.close()
        // started again during the call, it offers the way back in
        endProcess()
        idleUntil { boris.calls.room!!.remoteParticipants.isEmpty() }
        launch()
        waitForText("Чтобы вернуться в звонок, включите микрофон")
        compose.onNodeWithText("Открыть").performClick()
        idleUntil { boris.calls.room!!.remoteParticipants.size == 1 }
        waitForText("Аудиозвонок")
        tap("Завершить")
        idleUntil { boris.calls.state.value.phase == CallStatus.Ended }
    }

    @Test fun aFriendIsCalledAnsweredTalkedToAndHungUpOnBothSides() {
        val boris = signedUp("boris")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        chatWith(boris, "Анна", "anna@mail.example", "+79990001111")
        dispatch("call", """{"id":"nobody"}""")
        dispatch("call", """{"id":"${boris.id}"}""")
        waitForText("Вызываем…")
        idleUntil { runBlocking { boris.messenger.active() }.isNotEmpty() }
        boris.answer(liveCall(boris).id)
        // both sides are in the room, and the app's timer runs
        waitForText("Аудиозвонок")
        idleUntil { boris.calls.state.value.phase == CallStatus.Audio && boris.calls.room!!.remoteParticipants.size == 1 }
        idleUntil { compose.mainClock.advanceTimeBy(1_000); screenTexts().any { Regex("00:0[1-9]").matches(it) } }
        // the microphone goes silent for Boris; the sound moves from the earpiece to the speaker
        tap("Микрофон")
        waitForText("Без звука")
        idleUntil { !boris.calls.room!!.remoteParticipants.values.single().isMicrophoneEnabled }
        tap("Телефон")
        waitForText("Источник звука")
        tap("Динамик")
        idleUntil { screenTexts().count { it == "Динамик" } == 2 }
        tap("Закрыть")
        // a video request Boris declines, then one he accepts
        tap("Видео")
        idleUntil { boris.calls.state.value.videoRequestIn }
        boris.calls.declineVideo()
        idleUntil { !screenTexts().any { it.startsWith("Ожидаем согласия") } }
        tap("Видео")
        waitForText("Ожидаем согласия собеседника")
        idleUntil { boris.calls.state.value.videoRequestIn }
        boris.calls.acceptVideo()
        waitForText("Видеосвязь")
        assertTrue(boris.calls.state.value.cameraOn)
        // her camera off while his stays on, the video screen asks him again to turn hers on
        tap("Выключить видео")
        idleUntil { !boris.calls.state.value.remoteCamera }
        tap("Видео")
        idleUntil { boris.calls.state.value.videoRequestIn }
        // hanging up ends the call on both sides, each with its length
        tap("Завершить")
        waitForText("Длительность 00:0")
        idleUntil { boris.calls.state.value.phase == CallStatus.Ended }
        assertTrue(boris.calls.state.value.duration > 0)
        assertEquals("ended", runBlocking { boris.messenger.history(boris.calls.state.value.conversationId!!) }.first().state)
    }

    @Test fun anIncomingCallIsAnsweredFromItsNotificationOnceTheMicrophoneIsAllowed() {
        val boris = signedUp("boris")
        chatWith(boris, "Вика", "vika@mail.example", "+79990002222")
        val vika = userId("vika@mail.example")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        boris.calls.startCall(vika, "audio", null, "Вика")
        idleUntil { boris.calls.state.value.callId != null }
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        // the socket's call event rings; the notification's answer asks for the microphone first
        val screen = incomingScreen(answer = true)
        var asked: org.robolectric.shadows.ShadowActivity.PermissionsRequest? = null
        idleUntil { screen.onActivity { asked = shadowOf(it).lastRequestedPermission }; asked != null }
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked!!.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        screen.onActivity { it.onRequestPermissionsResult(asked!!.requestCode, asked!!.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)) }
        idleUntil { boris.calls.state.value.phase == CallStatus.Audio }
        waitForText("Аудиозвонок")
        // Boris hangs up: the app's call ends too
        boris.calls.hangUp()
        waitForText("Звонок завершён")
        screen.close()
    }

    @Test fun aDeclinedCallEndsTheCallersAndACancelledOneStopsRinging() {
        val boris = signedUp("boris")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        chatWith(boris, "Зоя", "zoya@mail.example", "+79990003333")
        val zoya = userId("zoya@mail.example")
        boris.calls.startCall(zoya, "audio", null, "Зоя")
        var screen = incomingScreen(answer = false)
        tap("Отклонить")
        idleUntil { boris.calls.state.value.endTitle == "Звонок отклонён" && boris.calls.state.value.phase == CallStatus.Ended }
        screen.close()
        // a call Boris drops before she answers can no longer be joined: it stops ringing and her screen says so
        boris.calls.dismissEnded()
        boris.calls.startCall(zoya, "audio", null, "Зоя")
        screen = incomingScreen(answer = false)
        // her screen has checked the call with the server (the main screen may ring before it has)
        idleUntil { var verified = false; screen.onActivity { verified = it.declined.value }; verified }
        waitForText("Ответить")
        boris.calls.reject()
        waitForText("Звонок отменён")
        assertFalse(app.getSystemService(NotificationManager::class.java)!!.activeNotifications.any { it.id == 42 })
        screen.close()
    }

    @Test fun aCallIsCancelledOnTheServerAndOneNobodyAnswersEndsAsMissed() {
        val boris = signedUp("boris")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val chat = chatWith(boris, "Ия", "iya@mail.example", "+79990004444")
        dispatch("call", """{"id":"${boris.id}"}""")
        idleUntil { runBlocking { boris.messenger.active() }.isNotEmpty() }
        tap("Отменить")
        idleUntil { runBlocking { boris.messenger.history(chat) }.first().state == "cancelled" }
        // called again, Boris never picks up
        backend.ringSeconds = 1
        tap("Позвонить снова")
        waitForText("Нет ответа")
        assertEquals("missed", runBlocking { boris.messenger.history(chat) }.first().state)
    }
}
