package ru.belvoro.app

import android.media.MediaDataSource
import android.media.MediaPlayer
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import java.io.File
import java.io.IOException
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import ru.belvoro.app.data.Phone
import ru.belvoro.app.data.newId
import ru.belvoro.app.data.signedUp

/** Photos, videos, audio and voice messages opened from the page and played in the app. */
class MediaTest : AppTest() {
    /** The players the app made, as Robolectric's MediaPlayer shadow runs them. */
    private val players = mutableListOf<ShadowMediaPlayer>()

    @Before fun playAnything() {
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60_000, 0) }
        ShadowMediaPlayer.setCreateListener { _: MediaPlayer, shadow -> players += shadow }
    }

    private fun voice(from: Phone, chat: String, to: String) =
        runBlocking { from.social.uploadVoice(File.createTempFile("voice", ".m4a").apply { writeBytes(Random.nextBytes(3000)) }, chat, listOf(to)) }

    /**
     * A voice message plays in the app and is paused. Its player follows the position every frame
     * while it plays, so the frames are stepped here by hand instead of waiting for a still screen.
     */
    private fun playsAndStops(button: String = "Воспроизвести голосовое") {
        tap(button)
        compose.mainClock.autoAdvance = false
        try {
            idleUntil { compose.mainClock.advanceTimeByFrame(); players.any { it.state == ShadowMediaPlayer.State.STARTED } }
            idleUntil { compose.mainClock.advanceTimeByFrame(); compose.onAllNodes(hasContentDescription("Пауза")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasContentDescription("Пауза")).performClick()
            idleUntil { compose.mainClock.advanceTimeByFrame(); players.last().state == ShadowMediaPlayer.State.PAUSED }
        } finally {
            compose.mainClock.autoAdvance = true
        }
    }

    @Test fun aChatVoiceMessageAndAPostsAudioPlayInTheApp() {
        val boris = signedUp("boris")
        val chat = chatWith(boris, "Ева", "eva@mail.example", "+79990005555")
        val eva = userId("eva@mail.example")
        idleUntil { backend.subscribers(chat).isNotEmpty() }
        val asset = voice(boris, chat, eva)
        val message = runBlocking { boris.messenger.sendVoice(asset, chat, newId()) }
        pageGets(message.id)
        dispatch("chatMedia", """{"id":"${message.id}"}""")
        waitForText("Аудио")
        // the file refused at first: the player made for it is released, and the retry plays it
        backend.refusals["GET /api/v1/media/social-audio/file/${asset.audioAssetId}"] = 503
        tap("Воспроизвести голосовое")
        idleUntil { compose.onAllNodes(hasContentDescription("Повторить голосовое")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(ShadowMediaPlayer.State.END, players.last().state)
        backend.refusals.clear()
        playsAndStops("Повторить голосовое")
        assertTrue(backend.requests.any { it.startsWith("GET /api/v1/media/social-audio/file/") })
        compose.onNodeWithText("Закрыть").performClick()
        // a post's audio block plays the same way
        val audio = voice(boris, chat, eva).audioAssetId
        dispatch("publish", """{"text":"Песня двора","categories":["Спорт"],"sections":[{"type":"audio","audioAsset":{"id":"$audio"}}]}""")
        dispatch("postAudio", """{"id":"${postId("Песня двора")}","block":0}""")
        waitForText("Аудио")
        playsAndStops()
    }

    @Test fun aPostsPhotoShowsAndItsVideoPlaysSeeksAndPauses() {
        val boris = signedUp("boris")
        val image = runBlocking { boris.social.uploadImage(Random.nextBytes(256), "yard.png", "image/png") }
        launch()
        mainPage("Лиза", "liza@mail.example")
        dispatch("publish", """{"text":"Двор весной","categories":["Спорт"],"sections":[{"type":"image","content":"$image"},{"type":"video","videoAsset":{"id":"vid-2"}}]}""")
        val post = postId("Двор весной")
        dispatch("postPhoto", """{"id":"$post","block":0}""")
        idleUntil { compose.onAllNodes(hasContentDescription("Фото")).fetchSemanticsNodes().isNotEmpty() }
        idleUntil { backend.requests.contains("GET /api/v1/media/image/thumb") }
        // the video starts by itself, steps ten seconds on and back, and pauses on a tap
        dispatch("postVideo", """{"id":"$post","block":1}""")
        idleUntil { players.any { it.state == ShadowMediaPlayer.State.STARTED } }
        tap("Вперёд на 10 секунд")
        idleUntil { players.last().currentPositionRaw >= 10_000 }
        tap("Назад на 10 секунд")
        idleUntil { players.last().currentPositionRaw < 10_000 }
        compose.onAllNodes(isDialog()).onLast().performTouchInput { click() }
        idleUntil { players.last().state == ShadowMediaPlayer.State.PAUSED }
    }

    @Test fun theFeedsVideosOpenInTheViewerWhichLoadsTheNextPageAtTheEnd() {
        val boris = signedUp("boris")
        runBlocking {
            repeat(21) { n ->
                boris.social.publishInterfacePost(buildJsonObject {
                    put("text", "Ролик $n")
                    putJsonArray("interests") { add("garden") }
                    putJsonArray("sections") { addJsonObject { put("type", "video"); putJsonObject("videoAsset") { put("id", "clip-$n") } } }
                })
            }
        }
        launch()
        mainPage("Глеб", "gleb@mail.example")
        dispatch("feed", "{}")
        pageGets(""""feedHasMore":true""")
        // the newest twenty are on the page; the viewer opened at the last of them asks for the rest
        val keys = Regex(""""key":"([^"]+)"""").findAll(pageScripts().last { it.contains(""""feedHasMore":true""") }.substringAfter(""""videos":""").substringBefore("]")).map { it.groupValues[1] }.toList()
        dispatch("gridMedia", """{"id":"${keys.last()}"}""")
        idleUntil { pageScripts().any { it.contains(""""body":"Ролик 0"""") } }
    }

    /** Robolectric's MediaPlayer shadow, reading a data source it is handed when it prepares, as the real player does. */
    @Implements(MediaPlayer::class)
    class ReadingMediaPlayer : ShadowMediaPlayer() {
        private var source: MediaDataSource? = null

        @Implementation
        public override fun setDataSource(dataSource: MediaDataSource) {
            source = dataSource
            super.setDataSource(dataSource)
        }

        @Implementation
        public override fun prepareAsync() {
            if (source?.let { runCatching { it.size }.isFailure } == true) invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
            else super.prepareAsync()
        }
    }

    @Config(shadows = [ReadingMediaPlayer::class])
    @Test fun aVideoTheServerWontSendInRangesFallsBackOnceThenShowsTheError() {
        launch()
        mainPage("Тая", "taya@mail.example")
        dispatch("publish", """{"text":"Ролик","categories":["Спорт"],"sections":[{"type":"video","videoAsset":{"id":"vid-3"}}]}""")
        dispatch("publish", """{"text":"Пропавший ролик","categories":["Спорт"],"sections":[{"type":"video","videoAsset":{"id":"vid-4"}}]}""")
        val post = postId("Ролик")
        // the stand-in answers a range request with the whole file: the player falls back to the plain address, which plays
        dispatch("postVideo", """{"id":"$post","block":0}""")
        idleUntil { players.size == 2 && players.last().state == ShadowMediaPlayer.State.STARTED }
        assertTrue(backend.requests.contains("GET /api/v1/media/social-video/stream/vid-3"))
        // where the plain address fails too, the error is shown
        val plain = Uri.parse("https://service.example/api/v1/media/social-video/stream/vid-4")
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), plain, emptyMap()), IOException("Нет видео"))
        dispatch("postVideo", """{"id":"${postId("Пропавший ролик")}","block":0}""")
        waitForText("Не удалось воспроизвести видео")
        assertEquals(4, players.size)
    }
}
