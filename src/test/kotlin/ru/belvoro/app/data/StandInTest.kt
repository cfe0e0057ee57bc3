package ru.belvoro.app.data

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.BackendStandIn

/** Starts the backend stand-in, points the app's hosts at it, and wires the data layer per phone. */
@RunWith(RobolectricTestRunner::class)
abstract class StandInTest {
    protected val backend = BackendStandIn()

    @Before fun startBackend() {
        backend.start()
        System.setProperty("belvoro.backend", backend.baseUrl)
    }

    @After fun stopBackend() {
        Phone.stopAll()
        System.clearProperty("belvoro.backend")
        backend.shutdown()
    }

    protected suspend fun waitFor(condition: () -> Boolean) = withTimeout(10_000) { while (!condition()) delay(20) }

    /** Waits until [condition] holds, running what was posted to the main looper meanwhile; [what] says what never came. */
    protected fun idleUntil(what: () -> String = { "Condition still not satisfied" }, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            ShadowLooper.idleMainLooper()
            check(System.currentTimeMillis() < end, what)
            Thread.sleep(10)
        }
    }
}
