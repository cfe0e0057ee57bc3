/*
 * Keeps one messenger WebSocket open for the whole app and turns its JSON frames into LiveEvent
 * values. start launches a loop that gets a token from Network.ensureMessenger and then calls
 * connectOnce. connectOnce blocks the loop's IO thread until the server answers the auth frame,
 * and then until online drops. handle runs on the listener thread: it completes the auth deferred,
 * sends the stored room list again after each auth.ok and emits events. The online flag, the
 * socket reference and the subscribed set are shared by the loop, the listener callbacks and the
 * callers of subscribe and stop.
 */
package ru.belvoro.app.data

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import javax.inject.Inject
import javax.inject.Singleton

/**
 * WebSocket мессенджера.
 *
 *  • единый сокет на всё приложение, авто-reconnect с backoff
 *  • на каждый reconnect берётся свежий мессенджер-токен
 *  • ping каждые 20с
 *  • `subscribe` перепосылается после каждого `auth.ok`
 */
@Singleton
class MessengerSocket @Inject constructor(private val net: Network) {
    /**
     * SupervisorJob keeps a failure in one launched emit or pinger from cancelling the reconnect
     * loop or the other coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Emits from callbacks do not suspend while up to 64 events wait for slow collectors.
     */
    private val _events = MutableSharedFlow<LiveEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<LiveEvent> = _events.asSharedFlow()

    private val _online = MutableStateFlow(false)
    val online: StateFlow<Boolean> = _online.asStateFlow()

    /**
     * Volatile because stop clears it on the caller's thread while the loop reads it on an IO
     * thread; the loop exits at its next check.
     */
    @Volatile private var want = false
    /**
     * send drops frames while this is null, such as before the first connect or after stop; the
     * pinger and the wait loop compare against it by identity.
     */
    private var socket: WebSocket? = null
    private var loop: Job? = null
    /** Подписные id — храним чтобы переотправить после каждого reconnect’а. */
    private val subscribed = mutableSetOf<String>()

    /**
     * Builds a flat envelope; json("auth", "token" to t) gives {"v":1,"type":"auth","token":t}.
     */
    private fun json(type: String, vararg kv: Pair<String, String>): String = buildJsonObject {
        put("v", JsonPrimitive(1))
        put("type", JsonPrimitive(type))
        for ((k, v) in kv) put(k, JsonPrimitive(v))
    }.toString()

    private fun send(obj: JsonObject) { socket?.send(obj.toString()) }

    /**
     * Стартует keep-alive цикл. Idempotent: повторный вызов при уже активном
     * цикле ничего не делает.
     */
    fun start() {
        want = true
        if (loop?.isActive == true) return
        loop = scope.launch {
            // Failed attempts wait 1 s, 2 s, 4 s, 8 s, 16 s, then 20 s each time; a session that
            // passed auth resets the wait to 1 s.
            var backoffMs = 1_000L
            while (isActive && want) {
                val token = try {
                    net.ensureMessenger()          // свежий мессенджер-токен
                } catch (e: Exception) {
                    _online.value = false
                    // An ApiException reports its own message; any other exception is reported as no
                    // network.
                    _events.emit(LiveEvent.Disconnected(if (e is ApiException) e.userMessage else "Нет сети"))
                    delay(backoffMs); backoffMs = (backoffMs * 2).coerceAtMost(20_000)
                    continue
                }
                val ok = connectOnce(token)
                _online.value = false
                // A stop during a session ends the loop here without any reconnect delay.
                if (!want) break
                if (!ok) { delay(backoffMs); backoffMs = (backoffMs * 2).coerceAtMost(20_000); continue }
                backoffMs = 1_000                          // штатный обрыв — короткий reconnect
                delay(800)
            }
        }
    }

    /** Полная остановка. Цикл не перезапускается до следующего `start()`. */
    fun stop() {
        want = false
        loop?.cancel()
        socket?.close(1000, "bye"); socket = null
        _online.value = false
    }

    /** Подписаться на комнаты. Идемпотентно; после reconnect’а всё переподпишем. */
    fun subscribe(ids: Collection<String>) {
        // Blank and duplicate ids are dropped and only the first 100 are kept; the stored set is
        // replaced rather than merged, so ids left out of this call are not sent again after a
        // reconnect.
        val clean = ids.filter { it.isNotBlank() }.distinct()
        synchronized(subscribed) { subscribed.clear(); subscribed.addAll(clean.take(100)) }
        send(buildJsonObject {
            put("v", JsonPrimitive(1))
            put("type", JsonPrimitive("subscribe"))
            put("conversationIds", JsonArray(clean.take(100).map { JsonPrimitive(it) }))
        })
    }

    /**
     * Открывает один WebSocket. Вернёт true, если был штатно принят в auth.ok
     * и отработал до обрыва; false — если упал до auth.
     */
    private fun connectOnce(token: String): Boolean {
        val request = Request.Builder()
            .url("wss://messenger.example/msg/ws")
            .build()
        // Completes true on auth.ok and false on close, on failure or on an auth/token error
        // frame; the first completion wins.
        val authed = CompletableDeferred<Boolean>()
        val ws = net.messengerHttp.newWebSocket(request, object : WebSocketListener() {
            // Answering the close with the same code finishes the close handshake, so that
            // onClosed fires.
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, reason)
            }
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // The token goes out first; the server must accept it before the subscribe frame
                // is resent from handle.
                webSocket.send(json("auth", "token" to token))
            }
            override fun onMessage(webSocket: WebSocket, text: String) {
                handle(text, authed)
            }
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                _online.value = false
                if (!authed.isCompleted) authed.complete(false)
            }
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                _online.value = false
                scope.launch { _events.emit(LiveEvent.Disconnected("Нет сети")) }
                if (!authed.isCompleted) authed.complete(false)
            }
        })
        socket = ws

        // Pings every 20 s with the client's timestamp and stops once socket points to a newer
        // socket or stop has cleared it.
        val pinger = scope.launch {
            while (isActive && socket === ws) {
                delay(20_000)
                send(buildJsonObject {
                    put("v", JsonPrimitive(1)); put("type", JsonPrimitive("ping"))
                    put("t", JsonPrimitive(System.currentTimeMillis()))
                })
            }
        }
        // Blocks the loop thread until the auth outcome is known.
        val ok = runBlocking { authed.await() }
        // cancel drops the connection at once instead of closing it gracefully.
        if (!ok) { pinger.cancel(); ws.cancel(); return false }

        // ждём конца соединения (onFailure/onClosed сбрасывают online)
        runBlocking { while (isActive && socket === ws && _online.value) delay(500) }
        pinger.cancel()
        return true
    }

    private fun handle(raw: String, authed: CompletableDeferred<Boolean>) {
        // Frames that are not a JSON object are ignored.
        val obj = try { AppJson.parseToJsonElement(raw).jsonObject } catch (e: Throwable) { return }
        when (obj.str("type")) {
            "auth.ok" -> {
                _online.value = true
                if (!authed.isCompleted) authed.complete(true)
                val ids = synchronized(subscribed) { subscribed.toList() }
                // Passing the stored list back to subscribe leaves the set unchanged and sends it
                // over the new socket.
                if (ids.isNotEmpty()) subscribe(ids)
                scope.launch { _events.emit(LiveEvent.Connected) }
            }
            "error" -> {
                val code = obj.str("code") ?: "error"
                // Only codes that begin with auth or token (case-insensitive), and only before
                // auth succeeds, fail the attempt; all other errors are ignored.
                if (!authed.isCompleted && (code.startsWith("auth", ignoreCase = true) || code.startsWith("token", ignoreCase = true))) {
                    authed.complete(false)
                }
            }
            "message.created" -> {
                val el = obj["message"] ?: return
                // A payload that does not decode as MessageView is dropped.
                val msg = try { AppJson.decodeFromJsonElement(MessageView.serializer(), el) } catch (_: Throwable) { return }
                scope.launch { _events.emit(LiveEvent.Message(msg)) }
            }
            "conversation.read" -> {
                scope.launch {
                    // The event is dropped when conversationId or seq is missing; a missing userId
                    // becomes an empty string.
                    val conversationId = obj.str("conversationId") ?: return@launch
                    val userId = obj.str("userId") ?: ""
                    val seq = obj.long("seq") ?: return@launch
                    _events.emit(LiveEvent.Read(conversationId, userId, seq))
                }
            }
            "call.event" -> {
                scope.launch {
                    // Only callId is required; conversationId, callEvent and state default to
                    // empty strings, and the other fields stay null.
                    val callId = obj.str("callId") ?: return@launch
                    _events.emit(
                        LiveEvent.Call(
                            callId = callId,
                            conversationId = obj.str("conversationId").orEmpty(),
                            callEvent = obj.str("callEvent").orEmpty(),
                            state = obj.str("state").orEmpty(),
                            kind = obj.str("kind"),
                            actorId = obj.str("actorId"),
                            createdBy = obj.str("createdBy"),
                            endReason = obj.str("endReason"),
                            seq = obj.long("seq"),
                        ),
                    )
                }
            }
        }
    }
}
