package ru.belvoro.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.junit.Test
import ru.belvoro.app.data.ChannelVideoAsset
import ru.belvoro.app.data.PostSection
import ru.belvoro.app.data.newId
import ru.belvoro.app.data.signedUp

/** Profile, channels and the listings board on the main screen, run through the page bridge. */
class CommunityTest : AppTest() {
    @Test fun theProfileIsSavedAndAChannelCreatedWithItsCoverAndWall() {
        launch()
        mainPage("Кира", "kira@mail.example")
        dispatch("saveProfile", """{"name":" Кира Львовна ","about":"Соседка с третьего","city":"Тверь"}""")
        pageGets(""""name":"Кира Львовна","bio":"Соседка с третьего","city":"Тверь"""")
        // the theme: an unknown name changes nothing; a known one is shown and kept with the account
        dispatch("theme", """{"theme":"sepia"}""")
        dispatch("theme", """{"theme":"DARK"}""")
        pageGets(""""theme":"dark"""")
        idleUntil { (backend.users().first { it["email"] == "kira@mail.example" }["profile"] as Map<*, *>)["themeMode"] == "dark" }
        // interests are named by id or label; an unknown one stops the creation
        dispatch("channelCreate", """{"request":1,"interestText":"Спорт, шахматы","fields":{"name":"Двор"}}""")
        pageGets(""""request":1,"error":"Интерес «шахматы» не найден в каталоге"""")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val cover = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP)
        dispatch("channelCreate", """{"request":2,"interestText":"спорт, pets, Спорт","cover":"$cover","fields":{"name":"Двор","description":"Новости двора"}}""")
        pageGets(""""request":2,"channel":{"id":""")
        val channel = Regex(""""request":2,"channel":\{"id":"([^"]+)"""").find(pageScripts().joinToString())!!.groupValues[1]
        assertTrue(pageScripts().any { Regex(""""title":"Двор","description":"Новости двора","cover":"http[^"]+"""").containsMatchIn(it) })
        dispatch("channelWall", """{"id":"$channel"}""")
        pageGets("""nearbyChannel("{"id":"$channel","readable":true""")
        // a cover picked in the gallery, a photo of a few hundred KB, is uploaded first and the new channel named by its URL
        Robolectric.setupContentProvider(MainScreenTest.Gallery::class.java, MainScreenTest.PHOTOS)
        dispatch("editChooseImage", """{"request":4,"field":"coverUrl"}""")
        scenario!!.onActivity { activity ->
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://${MainScreenTest.PHOTOS}/photo.png")))
        }
        // the URL the upload's reply gives, unescaped as the page reads it
        fun uploaded(request: Int): String {
            pageGets(""""request":$request,"field":"coverUrl","phase":"image","url":"http""")
            return Regex(""""request":$request,"field":"coverUrl","phase":"image","url":"([^"]+)"""").find(pageScripts().joinToString())!!.groupValues[1].replace(Regex("""\\+/"""), "/")
        }
        val gardenCover = uploaded(4)
        dispatch("channelCreate", """{"request":3,"interestText":"спорт","fields":{"name":"Сад","coverUrl":"$gardenCover"}}""")
        pageGets(""""request":3,"channel":{"id":""")
        assertTrue(pageScripts().any { it.contains(""""title":"Сад","description":"","cover":"http""") && it.contains(gardenCover.substringAfterLast('/')) })
        // its owner edits it and picks its cover in the gallery, which is uploaded; no other field takes an image
        dispatch("editLoad", """{"id":"$channel","kind":"group","request":7}""")
        pageGets(""""request":7,"id":"$channel","kind":"group","phase":"load","model":{"name":"Двор"""")
        dispatch("editChooseImage", """{"request":9,"field":"title"}""")
        dispatch("editChooseImage", """{"request":10,"field":"coverUrl"}""")
        scenario!!.onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
            assertNull(shadowOf(activity).nextStartedActivityForResult)
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://${MainScreenTest.PHOTOS}/photo.png")))
        }
        val newCover = uploaded(10)
        dispatch("editSave", """{"id":"$channel","kind":"group","request":8,"fields":{"name":"Наш двор","description":"Только свои","coverUrl":"$newCover"}}""")
        pageGets(""""request":8,"id":"$channel","kind":"group","phase":"saved"""")
        // the list follows the server: the new name and cover after the save, both channels after a restart and on the groups tab
        fun listed() = snapshot().substringAfter(""""channels":[""").substringBefore("]")
        idleUntil { listed().let { it.contains(""""title":"Наш двор","description":"Только свои","cover":"http""") && it.contains(newCover.substringAfterLast('/')) } }
        for (opening in listOf("refreshScreen" to """{"section":"channels","request":11}""", "groups" to "{}")) {
            scenario!!.close()
            launch()
            pageGets(""""accountPhone""")
            dispatch(opening.first, opening.second)
            idleUntil { listed().let { it.contains("Наш двор") && it.contains("Сад") } }
        }
    }

    @Test fun aChannelWallAndItsVideoViewerPageOnToTheEnd() {
        val boris = signedUp("boris")
        val channel = runBlocking {
            val id = boris.social.createSocialChannel(buildJsonObject { put("name", "Дачники") })["id"]!!.jsonPrimitive.content
            repeat(31) { boris.social.createPost(id, "Новость $it", listOf(PostSection(type = "video", videoAsset = ChannelVideoAsset("clip-$it")))) }
            id
        }
        launch()
        mainPage("Фрол", "frol@mail.example")
        dispatch("channelWall", """{"id":"$channel"}""")
        pageGets("""nearbyChannel("{"id":"$channel","readable":true,"cursor":"""")
        val first = pageScripts().last { it.contains("nearbyChannel") }
        assertTrue(!first.contains("Новость 0\"") && first.contains("Новость 30"))
        val cursor = Regex(""""cursor":"([^"]+)"""").find(first)!!.groupValues[1]
        // its videos open in the viewer, which asks the page for more at the last one
        val videos = Regex(""""key":"([^"]+)"""").findAll(first.substringAfter(""""videos":""")).map { it.groupValues[1] }.toList()
        dispatch("gridMedia", """{"id":"${videos.last()}","channel":true}""")
        pageGets("""window.nearbyViewerMore("channel")""")
        dispatch("channelWall", """{"id":"$channel","cursor":"$cursor"}""")
        pageGets("""nearbyChannel("{"id":"$channel","readable":true,"cursor":null""")
        assertTrue(pageScripts().last { it.contains("nearbyChannel") }.let { it.contains("Новость 0") && it.contains("Новость 30") })
    }

    @Test fun aListingIsEditedByItsSellerAlone() {
        val boris = signedUp("boris")
        val his = backend.addListing(boris.id, "Самовар", 3000.0, 55.76, 37.62)
        launch()
        mainPage("Ося", "osya@mail.example")
        val mine = backend.addListing(userId("osya@mail.example"), "Швейная машинка", 4000.0, 55.76, 37.62)
        // an id that is no UUID, or a kind that can't be edited, is not sent at all
        dispatch("editLoad", """{"id":"12","kind":"listing","request":1}""")
        dispatch("editLoad", """{"id":"$mine","kind":"profile","request":2}""")
        dispatch("editLoad", """{"id":"$his","kind":"listing","request":3}""")
        pageGets(""""request":3,"id":"$his","kind":"listing","phase":"load","error":"Редактировать можно только своё объявление"""")
        dispatch("editLoad", """{"id":"$mine","kind":"listing","request":4}""")
        pageGets(""""request":4,"id":"$mine","kind":"listing","phase":"load","model":{""")
        dispatch("editSave", """{"id":"$mine","kind":"listing","request":5,"fields":{"title":"Машинка Подольск","price":3500}}""")
        pageGets(""""request":5,"id":"$mine","kind":"listing","phase":"saved","listing":{""")
        assertTrue(pageScripts().last { it.contains(""""request":5""") }.contains("Машинка Подольск"))
        assertTrue(pageScripts().none { it.contains(""""request":1,""") || it.contains(""""request":2,""") })
    }

    @Test fun theBoardListsAListingWhoseSellerIsWritten() {
        val boris = signedUp("boris")
        val listing = backend.addListing(boris.id, "Велосипед Кама", 5000.0, 55.76, 37.62)
        launch()
        mainPage("Лев", "lev@mail.example")
        // a newer search cancels the one still running: only its reply reaches the page (the stand-in
        // answers neither until both searches have run, as a slow network would)
        val bridge = bridge()
        synchronized(backend) {
            bridge.dispatch("market", """{"request":2,"query":"самокат","lat":55.76,"lng":37.62,"radius":10}""")
            bridge.dispatch("market", """{"request":3,"query":"велосипед","lat":55.76,"lng":37.62,"radius":10}""")
            ShadowLooper.idleMainLooper()
        }
        pageGets(""""request":3,"requestedPage":1""")
        assertTrue(pageScripts().none { it.contains(""""request":2,"requestedPage"""") })
        assertTrue(pageScripts().last { it.contains("nearbyMarket") }.contains("Велосипед Кама"))
        dispatch("listingDetail", """{"id":"$listing","request":4}""")
        pageGets("""nearbyListingDetail("{"id":"$listing","request":4""")
        // writing to the seller needs a verified phone
        dispatch("listingStart", """{"id":"$listing"}""")
        pageGets("Подтвердите телефон")
        dispatch("peopleAdd", """{"id":"${boris.id}","request":5}""")
        verifyPhone("+79990005566")
        idleUntil { backend.requests.contains("GET /msg/api/v1/conversations/group-invitations") }
        // a direct chat with the seller is open before the listing's thread and keeps its own messages
        val direct = runBlocking { boris.messenger.direct(userId("lev@mail.example")).also { boris.messenger.send(it.id, newId(), "Привет, Лев") } }
        pageGets(""""id":"${boris.id}","name":""")
        dispatch("openContact", """{"id":"${boris.id}"}""")
        pageGets("Привет, Лев")
        val page = webView()
        dispatch("listingStart", """{"id":"$listing"}""")
        val opened = Regex(""""listingThread":\{"id":"([^"]+)","listingId":"$listing"""")
        idleUntil { pageScripts().any { opened.containsMatchIn(it) } }
        val thread = pageScripts().firstNotNullOf { opened.find(it) }.groupValues[1]
        // the thread opens on the page that was there, beside the direct chat
        assertSame(page, webView())
        pageGets(""""listingKey":"listing:$listing"""")
        // the page's listing view reads the thread's messages (a send in flight takes no other); the direct chat keeps its own
        fun listed(text: String) = Regex(""""listingMessages":\[[^\]]*${Regex.escape(text)}""").containsMatchIn(snapshot())
        for (text in listOf("Ещё продаёте?", "Торг уместен?")) {
            dispatch("listingSend", """{"id":"$thread","text":"$text"}""")
            idleUntil { runBlocking { boris.messenger.messages(thread, null).items }.any { it.body == text } && listed(text) }
        }
        assertTrue(listed("Ещё продаёте?"))
        assertTrue(Regex(""""conversation":"${direct.id}".*"messages":\[[^\]]*Привет, Лев""").containsMatchIn(snapshot()))
        // the board's chats list it; closing the thread leaves the board
        dispatch("listingChats", """{"quiet":true}""")
        pageGets(""""listingChats":[{"id":"$thread"""")
        // the seller answers at length; reopened from the list, the thread shows the latest page, then
        // each «Ранее» the next older one down to the first message; a quiet reload keeps the place
        runBlocking { repeat(130) { boris.messenger.send(thread, newId(), "Ответ $it") } }
        dispatch("listingOpen", """{"id":"$thread"}""")
        fun before() = Regex(""""listingBefore":(\w+)""").find(snapshot())?.groupValues?.get(1)
        idleUntil { listed("Ответ 129") && before() == "83" }
        assertFalse(listed("Ответ 79"))
        dispatch("listingHistory", """{"older":true}""")
        idleUntil { listed("Ответ 30") && before() == "33" }
        assertFalse(listed("Ответ 29"))
        runBlocking { boris.messenger.send(thread, newId(), "Ответ 130") }
        dispatch("listingHistory", """{"older":false,"quiet":true}""")
        idleUntil { listed("Ответ 130") }
        assertEquals("33", before())
        dispatch("listingHistory", """{"older":true}""")
        idleUntil { listed("Ещё продаёте?") && before() == "null" }
        assertTrue(listed("Ответ 130") && listed("Ответ 29"))
        // the seller takes calls about it
        pageGets(""""callAllowed":true""")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        dispatch("listingCall", """{"id":"$thread"}""")
        waitForText("Вызываем…")
        idleUntil { runBlocking { boris.messenger.active() }.any { it.conversationId == thread } }
        dispatch("listingClose", "{}")
        pageGets(""""listingKey":null""")
    }

    @Test fun peopleAreFoundAndTheProfileSectionsLoad() {
        val boris = signedUp("boris")
        launch()
        mainPage("Мила", "mila@mail.example")
        // coordinates out of range are left out, so everyone who shows their profile is listed
        dispatch("peopleSearch", """{"request":1,"lat":95,"lng":200}""")
        pageGets(""""request":1,"phase":"list"""")
        assertTrue(pageScripts().last { it.contains(""""request":1,"phase":"list"""") }.contains(boris.id))
        // near a point, only people whose home lies within the radius
        dispatch("peopleSearch", """{"request":2,"lat":55.7,"lng":37.6,"radius":5}""")
        pageGets(""""request":2,"phase":"list"""")
        assertTrue(!pageScripts().last { it.contains(""""request":2,"phase":"list"""") }.contains(boris.id))
        dispatch("peopleAdd", """{"id":"${boris.id}","request":3}""")
        pageGets(""""phase":"add","id":"${boris.id}"""")
        dispatch("profileSection", """{"section":"friends","request":4}""")
        pageGets(""""section":"friends","request":4""")
        assertTrue(pageScripts().last { it.contains(""""section":"friends","request":4""") }.contains(""""id":"${boris.id}","name":"boris""""))
        dispatch("profileSection", """{"section":"person","id":"${boris.id}","request":5}""")
        pageGets(""""section":"person","request":5""")
        dispatch("profileInterests", "{}")
        pageGets(""""action":"profileInterests","items":""")
        dispatch("profileNotificationSettings", "{}")
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)
    }

    @Test fun theAddressProfileAndNetworkSettingsAreSaved() {
        launch()
        mainPage("Нина", "nina@mail.example")
        dispatch("profileAddress", """{"request":1,"query":"Москва, Театральная площадь 1"}""")
        pageGets(""""request":1,"lat":55.7602,"lng":37.6187,"region":"Москва","city":"Москва","street":"Театральная площадь","house":"1"""")
        dispatch("saveSocialProfile", """{"request":2,"name":" А ","city":"Москва","street":"Театральная площадь","lat":55.7602,"lng":37.6187}""")
        pageGets(""""request":2,"error":"Имя должно содержать от 2 до 40 символов"""")
        dispatch("saveSocialProfile", """{"request":3,"name":"Нина","city":"Москва","street":"Театральная площадь","lat":95,"lng":37.6187}""")
        pageGets(""""request":3,"error":"Укажите город, улицу и точку на карте"""")
        dispatch("saveSocialProfile", """{"request":4,"name":"Нина","city":"Москва","street":"Театральная площадь","house":"1","lat":55.7602,"lng":37.6187}""")
        pageGets(""""city":"Москва","region":"","phone":"","street":"Театральная площадь","house":"1"""")
        dispatch("saveSocialNetwork", """{"request":5,"radius":3}""")
        pageGets(""""request":5,"error":"Выберите радиус поиска"""")
        dispatch("saveSocialNetwork", """{"request":6,"radius":10,"showPhotos":true,"showProfileToNeighbors":true}""")
        pageGets(""""socialSettings":{"radius":10,"showProfileToNeighbors":true""")
        // the point on the map from the device's location, with the address near it
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        dispatch("profileLocation", """{"request":9}""")
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 59.9398; longitude = 30.3146 }
        idleUntil { shadowOf(locations).simulateLocation(here); pageScripts().any { it.contains(""""action":"profileLocation","request":9,"lat":59.9398,"lng":30.3146""") } }
        pageGets("Дворцовая площадь")
    }

    @Test fun aSiteScreenOpensOverThePageAndKeepsToTheAllowedHosts() {
        launch()
        mainPage("Зина", "zina@mail.example")
        dispatch("site", """{"screen":"channel","id":"a/b"}""")
        waitForText("Канал")
        val site = webView()!!
        assertEquals("https://app.example/social/groups/a%2Fb", shadowOf(site).lastLoadedUrl)
        // links on allowed hosts stay in it; others open outside the app, and only over https, mail or phone
        fun follow(url: String) = shadowOf(site).webViewClient.shouldOverrideUrlLoading(site, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertFalse(follow("https://board.example/listings/1"))
        assertTrue(follow("http://news.example/fair"))
        assertTrue(follow("https://news.example/fair"))
        assertEquals("https://news.example/fair", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // closed, the page is back
        compose.onNodeWithText("Закрыть").performClick()
        idleUntil { webView()?.let { shadowOf(it).lastLoadedUrl }?.startsWith("https://webapp-ui.example/index.html") == true }
    }
}
