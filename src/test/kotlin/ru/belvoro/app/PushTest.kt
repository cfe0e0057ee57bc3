package ru.belvoro.app

import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowNetworkCapabilities
import com.google.firebase.messaging.RemoteMessage
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.util.UUID
import org.json.JSONObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.belvoro.app.data.TokenStore
import ru.belvoro.app.data.newId
import ru.belvoro.app.data.signedUp
import ru.belvoro.app.push.DeclineCallReceiver
import ru.belvoro.app.push.NearbyMessagingService

/** Pushes as Firebase hands them to the app's messaging service, for a user signed in on the app. */
class PushTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Firebase's part: the push as it arrives, sent [ageMs] ago. */
    private fun push(vararg data: Pair<String, String>, ageMs: Long = 0) {
        val message = RemoteMessage.Builder("belvoro@fcm").setData(mapOf(*data))
            .addData("google.sent_time", (System.currentTimeMillis() - ageMs).toString()).build()
        Robolectric.buildService(NearbyMessagingService::class.java).create().get().onMessageReceived(message)
    }

    /** The device's part: the network is up and validated, as the system tells the app's network callbacks. */
    private fun networkUp() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network); it.onCapabilitiesChanged(network, capabilities) }
    }

    /** A user signed in on the app whose device Firebase knows (the token the app registered). */
    private fun signedInWithPushToken(name: String) {
        launch()
        mainPage(name, "${name.lowercase()}@mail.example")
        TokenStore(app).savePushToken("device-token-1")
    }

    @Test fun aMessagePushShowsANotificationThatOpensTheApp() {
        // nobody is signed in yet: dropped
        push("type" to "message", "conversationId" to UUID.randomUUID().toString())
        assertTrue(notifications.isEmpty())
        signedInWithPushToken("Mira")
        // ids that are not UUIDs, or an unknown type, are dropped
        push("type" to "message", "conversationId" to "42")
        push("type" to "promo", "conversationId" to UUID.randomUUID().toString())
        assertTrue(notifications.isEmpty())
        push("type" to "message", "conversationId" to UUID.randomUUID().toString())
        val shown = notifications.single()
        assertEquals("belvoro_messages", shown.channelId)
        assertEquals(MainActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
    }

    /** WorkManager is started once per run and stays bound to that test's app, so the jobs that need it share this test. */
    @Test fun aNewTokenRegistersTheDeviceAndAnIncomingCallIsVerifiedDeclinedAndCancelled() {
        // WorkManager starts as on a device, through the startup provider (Robolectric does not create providers itself)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "ru.belvoro.app.androidx-startup")
        FirebaseApp.initializeApp(app, FirebaseOptions.Builder()
            .setApplicationId("1:7:android:1").setApiKey("test-key").setProjectId("belvoro-test").setGcmSenderId("7").build())
        val boris = signedUp("boris")
        launch()
        mainPage("Nina", "nina@mail.example")
        val nina = userId("nina@mail.example")
        // Firebase's part: its SDK keeps the token it was given for this app, then hands it to the service
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionCode.toString()
        app.getSharedPreferences("com.google.android.gms.appid", 0).edit().putString("|T|7|*",
            JSONObject().put("token", "device-token-7").put("appVersion", version).put("timestamp", System.currentTimeMillis()).toString()).commit()
        Robolectric.buildService(NearbyMessagingService::class.java).create().get().onNewToken("device-token-7")
        idleUntil { networkUp(); TokenStore(app).pushToken() == "device-token-7" }
        assertEquals("device-token-7", backend.pushDevices(nina).single()["token"])
        // a refused registration: 401 or 403 ends the job, other errors retry it
        val service = Robolectric.buildService(NearbyMessagingService::class.java).create().get()
        fun registration() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("register-push").get().single()
        backend.refusals["POST /msg/api/v1/devices/push"] = 403
        service.onNewToken("device-token-7")
        idleUntil { networkUp(); registration().state == WorkInfo.State.FAILED }
        backend.refusals["POST /msg/api/v1/devices/push"] = 500
        service.onNewToken("device-token-7")
        idleUntil { networkUp(); registration().let { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 1 } }
        backend.refusals.clear()
        val chat = runBlocking { boris.messenger.direct(nina) }
        val call = runBlocking { boris.messenger.inviteAudio(chat.id, newId()) }
        // a call push older than a minute is stale
        push("type" to "incoming_call", "conversationId" to chat.id, "callId" to call.id, ageMs = 61_000)
        assertTrue(notifications.isEmpty())
        push("type" to "incoming_call", "conversationId" to chat.id, "callId" to call.id)
        assertEquals("belvoro_calls", notifications.single().channelId)
        // the verify worker asks the server about the call
        idleUntil { networkUp(); backend.requests.any { it.startsWith("GET ") && it.contains(call.id) } }
        DeclineCallReceiver().onReceive(app, Intent().putExtra("incomingCallId", call.id))
        idleUntil { networkUp(); runBlocking { boris.messenger.call(call.id) }.state == "rejected" }
        assertTrue(notifications.isEmpty())
        // a call the caller cancels stops ringing
        val second = runBlocking { boris.messenger.inviteAudio(chat.id, newId()) }
        push("type" to "incoming_call", "conversationId" to chat.id, "callId" to second.id)
        assertEquals(1, notifications.size)
        push("type" to "call_cancelled", "conversationId" to chat.id, "callId" to second.id)
        assertTrue(notifications.isEmpty())
    }
}
