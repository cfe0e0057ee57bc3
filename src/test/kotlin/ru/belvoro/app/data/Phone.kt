package ru.belvoro.app.data

import android.content.Context
import android.content.ContextWrapper
import app.call.PushManager
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.robolectric.RuntimeEnvironment

/** One device: its own preferences and cache, the data layer built as app/di/SwitchingProvider builds it. */
class Phone(tag: String) {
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

    init { all += this }

    /** Bytes of a media URL, fetched with this phone's site session. */
    fun get(url: String): ByteArray = net.siteHttp.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    companion object {
        private val all = mutableListOf<Phone>()

        /** Stops the sockets of every phone a test made. */
        fun stopAll() { all.forEach { it.socket.stop() }; all.clear() }
    }
}

/** A phone with a fresh account signed up on it. */
fun signedUp(name: String) = Phone(name).apply {
    runBlocking { account.register(RegisterBody(name, "$name@mail.example", "password-$name", true, true, "social")) }
}
