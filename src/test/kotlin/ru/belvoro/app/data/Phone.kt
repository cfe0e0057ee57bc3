package ru.belvoro.app.data

import android.content.Context
import android.content.ContextWrapper
import app.call.IncomingCallNotifier
import app.call.PushManager
import app.call2.CallManager
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.robolectric.RuntimeEnvironment

/** One device: its own preferences and cache, the data layer built as app/di/SwitchingProvider builds it. */
class Phone(tag: String) {
    val context: Context = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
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
    private val callManager = lazy { CallManager(context, messenger).apply { currentUserId = id } }
    /** This device's call manager, made as the app's component makes its one. */
    val calls by callManager

    init { all += this }

    /** Rings for [callId] here as its push would, and answers it once the server says it can be joined. */
    fun answer(callId: String) {
        IncomingCallNotifier.showIncomingCall(context, callId, "")
        check(runBlocking { calls.canJoinCall(callId) })
        calls.answer()
    }

    /** Bytes of a media URL, fetched with this phone's site session. */
    fun get(url: String): ByteArray = net.siteHttp.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    companion object {
        private val all = mutableListOf<Phone>()

        /** Stops the sockets and calls of every phone a test made. */
        fun stopAll() {
            all.forEach { phone -> phone.socket.stop(); if (phone.callManager.isInitialized()) phone.calls.endCall() }
            all.clear()
        }
    }
}

/** A phone with a fresh account signed up on it. */
fun signedUp(name: String) = Phone(name).apply {
    runBlocking { account.register(RegisterBody(name, "$name@mail.example", "password-$name", true, true, "social")) }
}
