package ru.belvoro.app.data

import android.content.Context
import android.content.ContextWrapper
import app.call.PushManager
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.Request
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.BackendStandIn

/** Starts the backend stand-in, points the app's hosts at it, and wires the data layer per phone. */
@RunWith(RobolectricTestRunner::class)
abstract class StandInTest {
    protected val backend = BackendStandIn()
    private val phones = mutableListOf<Phone>()

    @Before fun startBackend() {
        backend.start()
        System.setProperty("belvoro.backend", backend.baseUrl)
    }

    @After fun stopBackend() {
        phones.forEach { it.socket.stop() }
        System.clearProperty("belvoro.backend")
        backend.shutdown()
    }

    /** One device: its own preferences and cache, the data layer built as app/di/SwitchingProvider builds it. */
    inner class Phone(tag: String) {
        private val context: Context = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getSharedPreferences(name: String?, mode: Int) = super.getSharedPreferences("$tag-$name", mode)
            override fun getCacheDir() = File(super.getCacheDir(), tag).apply { mkdirs() }
        }
        val tokens = TokenStore(context)
        val net = Network(tokens, context)
        val account = AccountRepository(net, tokens, PushManager(net, tokens), LocalContent(context, tokens), context)
        val social = SocialRepository(net, MessengerFileCache(context))
        val messenger = MessengerRepository(net)
        val socket = MessengerSocket(net)
        val id get() = tokens.userId()!!

        init { phones += this }

        /** Bytes of a media URL, fetched with this phone's site session. */
        fun get(url: String): ByteArray = net.siteHttp.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
    }

    /** A phone with a fresh account signed up on it. */
    protected fun signedUp(name: String) = Phone(name).apply {
        runBlocking { account.register(RegisterBody(name, "$name@mail.example", "password-$name", true, true, "social")) }
    }

    protected suspend fun waitFor(condition: () -> Boolean) = withTimeout(10_000) { while (!condition()) delay(20) }
}
