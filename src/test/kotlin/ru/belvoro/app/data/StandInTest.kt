package ru.belvoro.app.data

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
}
