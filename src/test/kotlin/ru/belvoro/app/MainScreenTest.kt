package ru.belvoro.app

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.ContactsContract
import androidx.compose.ui.test.hasContentDescription
import androidx.lifecycle.Lifecycle
import java.io.File
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.belvoro.app.data.Phone
import ru.belvoro.app.data.newId
import ru.belvoro.app.data.signedUp

/** The account and chat jobs of the main screen, run through the page bridge as the page's script calls it. */
class MainScreenTest : AppTest() {
    @Test fun accountActionsRunThroughThePage() {
        launch()
        mainPage("Олег", "oleg@mail.example")
        dispatch("requestPhone", """{"phone":"+79990001122","request":1}""")
        pageGets(""""action":"requestPhone","request":1,"ok":true""")
        dispatch("confirmPhone", """{"phone":"+79990001122","code":"000000","request":2}""")
        pageGets(""""action":"confirmPhone","request":2,"notice":"Неверный код"""")
        verifyPhone("+79990001122")
        // deletion needs the consent and the exact phrase
        dispatch("requestDeletion", """{"understood":true,"phrase":"удалить","request":3}""")
        dispatch("requestDeletion", """{"understood":false,"phrase":"УДАЛИТЬ","request":4}""")
        dispatch("requestDeletion", """{"understood":true,"phrase":"УДАЛИТЬ","request":5}""")
        pageGets(""""action":"requestDeletion","request":5,"ok":true""")
        assertEquals(1, backend.requests.count { it == "POST /api/v1/auth/deletion" })
    }

    @Test fun aChatOpensSendsReceivesAndIsRead() {
        val boris = signedUp("boris")
        launch()
        mainPage("Анна", "anna@mail.example")
        val anna = userId("anna@mail.example")
        dispatch("peopleAdd", """{"id":"${boris.id}","request":1}""")
        pageGets(""""phase":"add","id":"${boris.id}"""")
        val chat = runBlocking { boris.messenger.direct(anna) }
        val first = runBlocking { boris.messenger.send(chat.id, newId(), "Привет, соседка") }
        verifyPhone("+79990002233")
        // the conversation list shows Boris with the conversation
        pageGets(""""id":"${boris.id}","name":"boris"""")
        pageGets(""""conversationId":"${chat.id}"""")
        dispatch("openContact", """{"id":"${boris.id}"}""")
        pageGets(""""conversation":"${chat.id}"""")
        pageGets("Привет, соседка")
        idleUntil { runBlocking { boris.messenger.conversation(chat.id).peerLastReadSeq } == first.seq }
        // messages sent one after another, before the server has answered the first, all reach Boris and show on the page
        val texts = listOf("Здравствуй, Борис", "Зайдёшь вечером?", "Я дома")
        synchronized(backend) { for (text in texts) dispatch("sendText", """{"id":"${chat.id}","text":"$text"}""") }
        for (text in texts) {
            idleUntil { runBlocking { boris.messenger.messages(chat.id, null).items.any { it.body == text } } }
            pageGets(""""text":"$text"""")
        }
        // a message Boris sends now reaches the open chat over the socket
        idleUntil { backend.subscribers(chat.id).isNotEmpty() }
        runBlocking { boris.messenger.send(chat.id, newId(), "Как дела?") }
        pageGets("Как дела?")
    }

    @Test fun aChatIsMutedAndAGroupCreatedOpenedAndClosed() {
        val boris = signedUp("boris")
        val chatId = chatWith(boris, "Галина", "galina@mail.example", "+79990003344")
        pageGets(""""selected":"${boris.id}"""")
        dispatch("mute", """{"id":"wrong"}""")
        dispatch("mute", """{"id":"$chatId"}""")
        idleUntil { backend.requests.any { it.contains("/mute") } }
        // a group's title is trimmed and must hold 1 to 200 characters
        dispatch("chatCreateGroup", """{"title":"   ","request":7}""")
        dispatch("chatCreateGroup", """{"title":"${"я".repeat(201)}","request":8}""")
        dispatch("chatCreateGroup", """{"title":" Соседи ","request":9}""")
        pageGets(""""request":9,"id":""")
        assertEquals(1, backend.requests.count { it == "POST /msg/api/v1/conversations/groups" })
        val group = Regex(""""request":9,"id":"([^"]+)","name":"Соседи"""").find(pageScripts().joinToString())!!.groupValues[1]
        // the new group opens as a chat, and closes
        dispatch("openGroup", """{"id":"$group"}""")
        pageGets(""""conversation":"$group"""")
        dispatch("closeChat", "{}")
        idleUntil { snapshot().contains(""""conversation":null""") }
        assertTrue(backend.requests.none { it.contains("/mute") && it.contains("wrong") })
    }

    @Test fun aRestartShowsTheLastSessionsListsWhenTheServerFailsThem() {
        val boris = signedUp("boris")
        launch()
        mainPage("Ольга", "olga@mail.example")
        dispatch("channelCreate", """{"request":1,"interestText":"спорт","fields":{"name":"Двор"}}""")
        pageGets(""""request":1,"channel":{"id":""")
        // Boris has her in his chat group; her phone, once confirmed, syncs the contacts, groups and channels
        val olga = Phone("olga").apply { runBlocking { account.loginEmail("olga@mail.example", "secret-1") } }
        runBlocking {
            boris.messenger.inviteChatMember(boris.messenger.createChatGroup(newId(), "Соседи").id, olga.id)
            olga.messenger.groupInvitations().forEach { olga.messenger.respondGroupInvitation(it.id, true) }
        }
        dispatch("peopleAdd", """{"id":"${boris.id}","request":2}""")
        verifyPhone("+79990006677")
        fun listed(list: String, text: String) = snapshot().substringAfter(""""$list":[""").substringBefore("]").contains(text)
        fun allListed() = listed("contacts", boris.id) && listed("groups", "Соседи") && listed("channels", "Двор")
        idleUntil { allListed() }
        // the group sync asks for invitations once it has kept its list (the contacts and channels are kept before it)
        idleUntil { backend.requests.contains("GET /msg/api/v1/conversations/group-invitations") }
        // started again while the server fails every list, the app shows those it kept
        scenario!!.close()
        for (list in listOf("GET /api/v1/social/friends", "GET /api/v1/social/groups", "GET /msg/api/v1/conversations")) backend.refusals[list] = 503
        launch()
        pageGets(""""accountPhone""")
        idleUntil { allListed() }
    }

    @Test fun theTabsLoadAndTheGroupsFollowTheServerWithTheirLooks() {
        val boris = signedUp("boris")
        launch()
        mainPage("Вера", "vera@mail.example")
        // Boris invites her to two of his chat groups and dresses one; she accepts on her other device
        val vera = Phone("vera").apply { runBlocking { account.loginEmail("vera@mail.example", "secret-1") } }
        val (kept, dropped) = runBlocking { listOf("Дом 5", "Субботник").map { boris.messenger.createChatGroup(newId(), it) } }
        runBlocking {
            listOf(kept, dropped).forEach { boris.messenger.inviteChatMember(it.id, vera.id) }
            vera.messenger.groupInvitations().forEach { vera.messenger.respondGroupInvitation(it.id, true) }
            boris.social.saveGroupLook(kept.id, avatarUrl = boris.social.uploadImage(ByteArray(64), "dom.png", "image/png"))
        }
        verifyPhone("+79990008899")
        pageGets(""""id":"${kept.id}","name":"Дом 5","avatar":"http""")
        pageGets(""""id":"${dropped.id}","name":"Субботник"""")
        // each tab loads what it shows
        val joined = backend.requests.count { it == "GET /api/v1/social/groups" }
        dispatch("groups", "{}")
        idleUntil { backend.requests.count { it == "GET /api/v1/social/groups" } > joined }
        val profiles = backend.requests.count { it == "GET /api/v1/social/me" }
        dispatch("profile", "{}")
        idleUntil { backend.requests.count { it == "GET /api/v1/social/me" } > profiles }
        dispatch("feed", "{}")
        idleUntil { backend.requests.any { it.startsWith("GET /api/v1/social/feed") } }
        // taken out of a group meanwhile, she no longer sees it once the app is back in front
        runBlocking { boris.messenger.removeChatMember(dropped.id, vera.id) }
        scenario!!.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        idleUntil { snapshot().let { it.contains(kept.id) && !it.contains(dropped.id) } }
    }

    /** The phone book as the contact picker hands a row over: one number under content://com.android.contacts/data/1. */
    class PhoneBook : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf("data1")).apply { addRow(arrayOf("+7 (999) 000-77-88")) }
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test fun aContactIsInvitedBySmsAndTheCallsTheyMissedAreListed() {
        val boris = signedUp("boris")
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        val chatId = chatWith(boris, "Елена", "elena@mail.example", "+79990006677")
        val elena = userId("elena@mail.example")
        // the number picked in the phone book gets an SMS with a link to her profile
        dispatch("peopleContacts", "{}")
        scenario!!.onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_PICK, picker.intent.action)
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/1")))
        }
        val sms = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.first { it.action == Intent.ACTION_SENDTO }
        assertEquals("smsto" to "+79990007788", sms.data!!.scheme to sms.data!!.schemeSpecificPart)
        assertTrue(sms.getStringExtra("sms_body")!!.endsWith("https://app.example/social/users/$elena"))
        // a call from Boris that rang out is listed with his chat; a conversation that is no contact's gets no calls
        backend.ringSeconds = 0
        runBlocking { boris.messenger.inviteAudio(chatId, newId()) }
        dispatch("refreshScreen", """{"section":"friends","request":9}""")
        pageGets(""""conversationId":"$chatId"""")
        dispatch("contactCalls", """{"id":"$chatId","request":3}""")
        pageGets(""""id":"$chatId","request":3,"missed":["""")
        dispatch("contactCalls", """{"id":"other","request":4}""")
        pageGets(""""id":"other","request":4}""")
    }

    /** A gallery as the system picker serves it: one PNG under content://$PHOTOS/photo.png, a photo of a few hundred KB. */
    class Gallery : ContentProvider() {
        private val file by lazy {
            File(context!!.cacheDir, "gallery.png").apply {
                val noise = java.util.Random(7).let { random -> IntArray(320 * 320) { random.nextInt() or (0xFF shl 24) } }
                outputStream().use { Bitmap.createBitmap(noise, 320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/png"
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf("_display_name")).apply { addRow(arrayOf("photo.png")) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test fun aLocationAndAPhotoAreSentAndShownInTheChat() {
        val boris = signedUp("boris")
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(Gallery::class.java, PHOTOS)
        val chatId = chatWith(boris, "Дарья", "darya@mail.example", "+79990004455")
        pageGets(""""conversation":"$chatId"""")
        // the location: permission granted, the network provider answers
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        dispatch("chatLocation", "{}")
        shadowOf(locations).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 55.75; longitude = 37.61 })
        idleUntil { runBlocking { boris.messenger.messages(chatId, null).items }.any { it.body.startsWith("Геопозиция: 55.75, 37.61") } }
        val location = runBlocking { boris.messenger.messages(chatId, null).items }.first { it.body.startsWith("Геопозиция") }
        pageGets(location.id)
        dispatch("chatMap", """{"id":"${location.id}"}""")
        assertEquals("geo:55.75,37.61", shadowOf(app).nextStartedActivity.data.toString())
        // the photo: picked in the system picker, uploaded and sent
        dispatch("attach", """{"id":"$chatId","kind":"photo"}""")
        scenario!!.onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://$PHOTOS/photo.png")))
        }
        idleUntil { runBlocking { boris.messenger.messages(chatId, null).items }.any { it.body.contains("/messenger-files/") } }
        val photo = runBlocking { boris.messenger.messages(chatId, null).items }.last()
        // its preview is fetched with the session and handed to the page
        pageGets(photo.id)
        dispatch("chatPreview", """{"id":"${photo.id}"}""")
        pageGets("nearbyChatThumbnails")
        pageGets("jpeg;base64,")
        // opened, the private photo shows full size in the app
        dispatch("chatMedia", """{"id":"${photo.id}"}""")
        idleUntil { compose.onAllNodes(hasContentDescription("Фото")).fetchSemanticsNodes().isNotEmpty() }
    }

    companion object {
        const val PHOTOS = "ru.belvoro.app.test.gallery"
    }
}
