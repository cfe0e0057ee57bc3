package ru.belvoro.app

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import android.content.ClipboardManager
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.belvoro.app.data.signedUp
import org.junit.Assert.assertTrue
import org.junit.Test

/** The feed's jobs on the main screen, run through the page bridge as the page's script calls it. */
class FeedTest : AppTest() {
    /** The id of the post with [text] in the page's feed. */
    @Test fun aPostIsPublishedLikedCommentedEditedAndDeleted() {
        launch()
        mainPage("Ирина", "irina@mail.example")
        // a post needs a category the site knows
        dispatch("publish", """{"text":"Без категории","categories":["Нет такой"]}""")
        pageGets(""""publicationFailure":1,"publicationNotice":"","publicationError":"Выберите хотя бы одну категорию сайта"""")
        dispatch("publish", """{"text":"Отдам рассаду","categories":["сад и огород"]}""")
        val post = postId("Отдам рассаду")
        pageGets(""""publicationNotice":"Публикация сохранена","publicationError":""""")
        dispatch("like", """{"id":"$post","liked":true,"request":4}""")
        pageGets(""""id":"$post","request":4,"liked":true,"likesCount":1""")
        dispatch("postComments", """{"id":"$post","text":"  Заберу завтра ","request":5}""")
        pageGets(""""request":5,"sent":true""")
        dispatch("postComments", """{"id":"$post","request":6}""")
        pageGets(""""request":6,"allowed":true,"total":1""")
        pageGets(""""text":"Заберу завтра"""")
        dispatch("postViewed", """{"id":"$post"}""")
        idleUntil { backend.requests.contains("POST /api/v1/social/posts/$post/view") }
        dispatch("editSave", """{"id":"$post","kind":"post","request":7,"fields":{"text":"Отдам рассаду томатов"}}""")
        pageGets(""""request":7,"id":"$post","kind":"post","phase":"saved"""")
        pageGets(""""body":"Отдам рассаду томатов"""")
        dispatch("deletePost", """{"id":"$post"}""")
        pageGets("""nearbyPostDeleted("{"id":"$post"}")""")
        assertEquals(1, backend.requests.count { it == "DELETE /api/v1/social/posts/$post" })
        // a post the screen does not hold is refused without asking the server
        dispatch("deletePost", """{"id":"00000000-0000-0000-0000-000000000000"}""")
        pageGets(""""id":"00000000-0000-0000-0000-000000000000","error":true""")
        assertTrue(backend.requests.none { it.startsWith("DELETE /api/v1/social/posts/0000") })
    }

    @Test fun aPhotoIsStagedInChunksAndPublishedWithThePost() {
        launch()
        mainPage("Семён", "semyon@mail.example")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val id = UUID.randomUUID().toString()
        fun stage(operation: String) = bridge().stagePostMedia(operation)
        fun chunk(offset: Int, bytes: ByteArray) = stage("""{"op":"chunk","id":"$id","offset":$offset,"data":"${Base64.getEncoder().encodeToString(bytes)}"}""")
        // the staging refuses what the page must not send
        assertEquals("Этот тип вложения не поддерживается", stage("""{"op":"start","id":"$id","size":10,"mime":"application/pdf"}"""))
        assertEquals("Файл превышает допустимый размер или пуст", stage("""{"op":"start","id":"$id","size":${10 * 1_048_576 + 1},"mime":"image/png"}"""))
        assertEquals("", stage("""{"op":"start","id":"$id","size":${png.size},"mime":"image/png","name":"photo.png"}"""))
        assertEquals("", chunk(0, png.copyOfRange(0, 40)))
        assertTrue(chunk(0, png.copyOfRange(40, png.size)).isNotEmpty())
        assertEquals("", chunk(40, png.copyOfRange(40, png.size)))
        // a second publish while the first runs is refused
        val publish = """{"request":3,"post":{"text":"Наш двор","categories":["Дети"],"localCover":"$id","sections":[{"type":"image","localFile":"$id"}]}}"""
        bridge().run { dispatch("publishWithMedia", publish); dispatch("publishWithMedia", publish.replace(""""request":3""", """"request":4""")) }
        pageGets(""""request":3,"phase":"save","percent":100""")
        val post = postId("Наш двор")
        assertEquals(1, backend.requests.count { it == "POST /api/v1/social/posts" })
        assertTrue(pageScripts().none { it.contains(""""request":4,"phase"""") })
        assertTrue(pageScripts().any { Regex(""""id":"$post","title":"[^"]*","body":"Наш двор","cover":"[^"]+"""").containsMatchIn(it) })
    }

    @Test fun theFeedPagesAndFiltersByCategory() {
        val boris = signedUp("boris")
        runBlocking {
            boris.social.publishInterfacePost(buildJsonObject { put("text", "Детский праздник"); put("interests", buildJsonArray { add("kids") }) })
            repeat(21) { n -> boris.social.publishInterfacePost(buildJsonObject { put("text", "Грядка $n"); put("interests", buildJsonArray { add("garden") }) }) }
        }
        launch()
        mainPage("Фёдор", "fyodor@mail.example")
        dispatch("feed", "{}")
        pageGets(""""feedHasMore":true""")
        assertTrue(pageScripts().none { it.contains("Детский праздник") })
        // the page asks again while it is scrolled to the end: a first page still being cached holds the next back
        idleUntil { dispatch("feedMore", "{}"); pageScripts().any { it.contains(""""body":"Детский праздник"""") } }
        // the next page goes below the first: the newest post stays on top
        val paged = pageScripts().last { it.contains(""""body":"Детский праздник"""") }
        assertTrue(paged.indexOf(""""body":"Грядка 20"""") in 0 until paged.indexOf(""""body":"Детский праздник""""))
        // the category list shows the site's interests; ids that fail the pattern are dropped, repeats removed
        dispatch("feedCategoryList", "{}")
        pageGets("Сад и огород")
        dispatch("feedCategories", """{"ids":["kids","bad id!","kids"]}""")
        pageGets(""""feedCategories":["kids"]""")
        idleUntil { snapshot().let { it.contains("Детский праздник") && !it.contains("Грядка") } }
        val feedLoads = backend.requests.count { it == "GET /api/v1/social/feed" }
        dispatch("feedRetry", "{}")
        idleUntil { backend.requests.count { it == "GET /api/v1/social/feed" } > feedLoads }
    }

    @Test fun aPostIsRefreshedDetailedSharedAndItsLinkOpened() {
        launch()
        mainPage("Яна", "yana@mail.example")
        dispatch("publish", """{"text":"Ярмарка в субботу","categories":["Новости района"]}""")
        val post = postId("Ярмарка в субботу")
        dispatch("refreshScreen", """{"section":"feed","request":11}""")
        pageGets("nearbyRefreshDone(11)")
        // details load only for posts the screen holds
        val unknown = UUID.randomUUID().toString()
        dispatch("postDetails", """{"id":"$unknown"}""")
        dispatch("postDetails", """{"id":"$post"}""")
        pageGets("nearbyPostDetail(")
        assertTrue(backend.requests.none { it.endsWith(unknown) })
        dispatch("editLoad", """{"id":"$post","kind":"post","request":13}""")
        pageGets(""""request":13,"id":"$post","kind":"post","phase":"load"""")
        // sharing: the link copied, the post shared onto the user's page; chats need a verified phone
        dispatch("postShare", """{"id":"$post","mode":"copy","to":"","request":14}""")
        pageGets(""""request":14,"notice":"Ссылка скопирована"""")
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
        assertTrue(clipboard!!.primaryClip!!.getItemAt(0).text.endsWith("/social/posts/$post"))
        dispatch("postShare", """{"id":"$post","mode":"channels","to":"","request":15}""")
        pageGets(""""request":15,"notice":"Опубликовано на вашей странице"""")
        assertTrue(backend.requests.contains("POST /api/v1/social/posts/$post/share"))
        dispatch("postShare", """{"id":"$post","mode":"groups","to":"$unknown","request":16}""")
        pageGets(""""request":16,"error":"Подтвердите телефон в редактировании профиля"""")
        // a post's private video is fetched ahead of playback with the session
        dispatch("publish", """{"text":"Видео со двора","categories":["Спорт"],"sections":[{"type":"video","videoAsset":{"id":"vid-1"}}]}""")
        val video = postId("Видео со двора")
        dispatch("postVideoWarm", """{"id":"$video"}""")
        idleUntil { backend.requests.contains("GET /api/v1/media/social-video/stream/vid-1") }
        // a link in a post opens outside the app, and only over http(s)
        dispatch("openPostLink", """{"url":"javascript:alert(1)"}""")
        dispatch("openPostLink", """{"url":"https://news.example/fair"}""")
        assertEquals("https://news.example/fair", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data.toString())
    }
}
