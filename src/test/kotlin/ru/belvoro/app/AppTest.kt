package ru.belvoro.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.isRoot
import androidx.test.core.app.ActivityScenario
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadow.api.Shadow
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking
import ru.belvoro.app.data.Phone
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertTrue
import stubs.BackendStandIn

/** The app as a user starts it: the backend stand-in, then MainActivity with the real components. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp", shadows = [AppTest.RecordingWebView::class])
abstract class AppTest {
    protected val backend = BackendStandIn()
    @get:Rule val compose = createEmptyComposeRule()
    protected var scenario: ActivityScenario<MainActivity>? = null

    @Before fun startBackend() {
        backend.start()
        System.setProperty("belvoro.backend", backend.baseUrl)
    }

    @After fun stop() {
        scenario?.close()
        // the process ends with the test: its socket must not sign in to the next test's stand-in and ring off its calls
        ((org.robolectric.RuntimeEnvironment.getApplication() as BelvoRoApp).generatedComponent() as app.di.SingletonComponentImpl).messengerSocketProvider.get().stop()
        Phone.stopAll()
        System.clearProperty("belvoro.backend")
        backend.shutdown()
    }

    protected fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    /** Types into the autofill credential fields (native EditTexts) as the keyboard would. */
    protected fun credentials(email: String, password: String) {
        scenario!!.onActivity { activity ->
            activity.findViewById<android.widget.EditText>(R.id.credential_username_edit)!!.setText(email)
            activity.findViewById<android.widget.EditText>(R.id.credential_password_edit)!!.setText(password)
        }
        compose.waitForIdle()
    }

    protected fun register(name: String, email: String, password: String) {
        waitForText("Создать аккаунт")
        compose.onNodeWithText("Создать аккаунт").performClick()
        type("Имя", name)
        credentials(email, password)
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Зарегистрироваться").performClick()
    }

    protected fun webView(): WebView? {
        var found: WebView? = null
        scenario!!.onActivity { activity ->
            fun walk(v: android.view.View) {
                if (v is WebView) found = v
                if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(activity.window.decorView)
        }
        return found
    }

    /** Registers, follows the mail's link and waits until the main screen's page has the app's state. */
    protected fun mainPage(name: String, email: String) {
        register(name, email, "secret-1")
        waitForText("Подтвердите электронную почту")
        assertTrue(screenTexts().any { it.contains(email.first() + "***@mail.example") })
        val link = backend.outbox.last { it.first == email }.second.substringAfter(": ")
        OkHttpClient().newCall(Request.Builder().url(link).build()).execute().close()
        compose.onNodeWithText("Я подтвердил почту").performClick()
        pageGets("""nearbyReceive("{"accountPhone""")
        assertTrue(shadowOf(webView()!!).lastLoadedUrl.startsWith("https://webapp-ui.example/index.html"))
    }

    /**
     * The main screen's page once it is up: a page the app has just loaded reports that it finished loading, as
     * the WebView would, and the app then pushes its state to it. Null while there is none.
     */
    private fun livePage(): WebView? {
        val page = webView()?.takeIf { shadowOf(it).lastLoadedUrl != null } ?: return null
        if (Shadow.extract<RecordingWebView>(page).scripts.isEmpty()) shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadedUrl)
        return page.takeIf { Shadow.extract<RecordingWebView>(it).scripts.isNotEmpty() }
    }

    /** Waits until the app has run a script on the main screen's page that contains [text]. */
    protected fun pageGets(text: String) = idleUntil { livePage() != null && pageScripts().any { it.contains(text) } }

    /** The scripts the app ran on the page shown now, quotes inside their string literals unescaped. */
    protected fun pageScripts() = webView()?.let { page -> Shadow.extract<RecordingWebView>(page).scripts.map { it.replace("\\\"", "\"") } }.orEmpty()

    /** The latest state the app pushed to the page shown now ("" while none). */
    protected fun snapshot() = pageScripts().lastOrNull { it.contains("nearbyReceive(") }.orEmpty()

    /** The bridge object of the page that is up, which the page's scripts call. */
    protected fun bridge(): app.chat.MediaBridge {
        var bridge: app.chat.MediaBridge? = null
        idleUntil {
            bridge = livePage()?.let { shadowOf(it).getJavascriptInterface("NearbyAndroid") as app.chat.MediaBridge? }?.takeIf { it.enabled.get() }
            bridge != null
        }
        return bridge!!
    }

    /** Calls the bridge as the page's script does and runs what it posts. */
    protected fun dispatch(action: String, payload: String) {
        bridge().dispatch(action, payload)
        ShadowLooper.idleMainLooper()
    }

    /** Binds a phone to the signed-in account as the page's profile form does: request a code, then confirm the texted one. */
    protected fun verifyPhone(phone: String) {
        dispatch("requestPhone", """{"phone":"$phone","request":31}""")
        pageGets(""""action":"requestPhone","request":31,"ok":true""")
        val code = backend.outbox.last { it.first == phone }.second.substringAfter(": ")
        dispatch("confirmPhone", """{"phone":"$phone","code":"$code","request":32}""")
        pageGets(""""phoneVerified":true""")
    }

    /** The id of the account registered with [email]. */
    protected fun userId(email: String) = backend.users().first { it["email"] == email }["id"] as String

    /** Signs [name] up on the app, befriends [peer], verifies [phone] and opens their direct chat; returns its id. */
    protected fun chatWith(peer: Phone, name: String, email: String, phone: String): String {
        launch()
        mainPage(name, email)
        dispatch("peopleAdd", """{"id":"${peer.id}","request":1}""")
        verifyPhone(phone)
        // the sync the verified phone starts has asked for its last list, so no list it began earlier lands later
        idleUntil { backend.requests.contains("GET /msg/api/v1/conversations/group-invitations") }
        pageGets(""""id":"${peer.id}","name":""")
        dispatch("openContact", """{"id":"${peer.id}"}""")
        idleUntil { backend.requests.contains("POST /msg/api/v1/conversations/direct") }
        return runBlocking { peer.messenger.conversations().single().id }
    }

    /** The id of the post whose text is [text], once the page has it. */
    protected fun postId(text: String): String {
        pageGets(""""body":"$text"""")
        return Regex(""""id":"([0-9a-f-]{36})","title":"[^"]*","body":"$text"""").find(pageScripts().joinToString())!!.groupValues[1]
    }

    protected fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { scenario = it }

    /** Taps the first button labelled [label] once one shows. */
    protected fun tap(label: String) {
        val button = hasContentDescription(label) and hasClickAction()
        idleUntil { compose.onAllNodes(button).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(button)[0].performClick()
    }

    /** Waits until [text] shows, letting the app's coroutines and the stand-in answer meanwhile. */
    protected fun waitForText(text: String) =
        idleUntil { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Waits until [condition] holds, running what the app posted to the main looper meanwhile. */
    protected fun idleUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
        // counted in real time, the stand-in answering on its own threads; the main looper's clock keeps pace
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            compose.waitForIdle()
            ShadowLooper.idleMainLooper()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Condition still not satisfied after $timeoutMs ms; the screen shows " + runCatching { screenTexts() }.getOrNull() }
            Thread.sleep(20)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        }
    }

    /** The texts the screen shows, in tree order, dialogs and other windows after the activity's. */
    protected fun screenTexts(): List<String> {
        compose.waitForIdle()
        fun walk(node: androidx.compose.ui.semantics.SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.config.getOrNull(SemanticsProperties.EditableText)?.text.let { listOfNotNull(it?.takeIf(String::isNotEmpty)) } +
                node.children.flatMap(::walk)
        return compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap(::walk)
    }

    /** Saves what the screen shows as a PNG. */
    protected fun savePng(file: File) {
        compose.waitForIdle()
        scenario!!.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    /** Keeps every script the app runs on a WebView, where Robolectric keeps only the last. */
    @Implements(WebView::class)
    class RecordingWebView : ShadowWebView() {
        val scripts = mutableListOf<String>()

        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            scripts += script
            super.evaluateJavascript(script, callback)
        }
    }
}
