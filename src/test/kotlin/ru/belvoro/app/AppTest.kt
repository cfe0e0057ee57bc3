package ru.belvoro.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.BackendStandIn

/** The app as a user starts it: the backend stand-in, then MainActivity with the real components. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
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
        System.clearProperty("belvoro.backend")
        backend.shutdown()
    }

    protected fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { scenario = it }

    /** Waits until [text] shows, letting the app's coroutines and the stand-in answer meanwhile. */
    protected fun waitForText(text: String, timeoutMs: Long = 10_000) =
        compose.waitUntil(timeoutMs) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Waits until [condition] holds, running what the app posted to the main looper meanwhile. */
    protected fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) =
        compose.waitUntil(timeoutMs) { ShadowLooper.idleMainLooper(); condition() }

    /** The texts the screen shows, in tree order. */
    protected fun screenTexts(): List<String> {
        compose.waitForIdle()
        fun walk(node: androidx.compose.ui.semantics.SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.config.getOrNull(SemanticsProperties.EditableText)?.text.let { listOfNotNull(it?.takeIf(String::isNotEmpty)) } +
                node.children.flatMap(::walk)
        return walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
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
}
