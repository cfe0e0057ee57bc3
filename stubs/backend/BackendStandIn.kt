/*
 * Stand-in of the backend for the tests and the start: one in-memory server on loopback that
 * answers every host the app names (site API, marketplace, messenger API and websocket, media
 * hosts, release server) once the system property belvoro.backend points at baseUrl. It does the
 * work for real: accounts and JWT-shaped tokens, the social network, uploads, the messenger, calls,
 * the marketplace and the release manifest, for several users at once. Paths and bodies are those
 * of the app's Retrofit interfaces; errors are {"message": …}, 401 for a bad or expired token.
 */
package stubs

import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.cos
import kotlin.math.sqrt
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import okhttp3.MultipartReader
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class BackendStandIn {
    private val server = MockWebServer()
    val baseUrl get() = "http://127.0.0.1:${server.port}"

    /** Lifetimes of issued tokens, in seconds. */
    var accessTtlSeconds = 3600L
    var refreshTtlSeconds = 30L * 86400
    /** The most bytes one upload chunk may add; the server confirms only what it took. */
    var chunkLimit = Int.MAX_VALUE
    /** "METHOD /path" of every request, in order. */
    val requests: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()
    /** "METHOD /path" the server refuses, with the status it answers. */
    val refusals = mutableMapOf<String, Int>()
    /** Texts the server sent out by SMS or e-mail: recipient to text. */
    val outbox = mutableListOf<Pair<String, String>>()

    fun start() { server.dispatcher = router; server.start(InetAddress.getByName("127.0.0.1"), 0) }
    fun shutdown() { synchronized(this) { sockets.forEach { it.ws.close(1001, null) } }; server.shutdown() }

    @Synchronized fun users(): List<Map<String, Any?>> = users.values.map { meJson(it) }
    @Synchronized fun pushDevices(userId: String): List<Map<String, Any?>> = users[userId]?.devices?.values?.toList().orEmpty()
    @Synchronized fun uploadStatuses(): List<String> = uploads.values.map { it.status }
    @Synchronized fun subscribers(conversationId: String): List<String> =
        sockets.filter { conversationId in it.subs }.mapNotNull { it.user }

    /** A listing put on the board by its seller (the board site does this; the app only reads them). */
    @Synchronized fun addListing(sellerId: String, title: String, price: Double, lat: Double, lng: Double, categoryId: String = "phones"): String {
        val id = newId()
        listings[id] = mutableMapOf("id" to id, "sellerId" to sellerId, "title" to title, "description" to "", "price" to price,
            "priceNegotiable" to false, "condition" to "used", "status" to "active", "categoryId" to categoryId,
            "lat" to lat, "lng" to lng, "locationLabel" to null, "images" to emptyList<Any>(), "createdAt" to now())
        return id
    }

    // ---- state ----
    private class User(val id: String, var email: String?, var password: String?, var phone: String?) {
        var emailVerifiedAt: String? = null; var phoneVerifiedAt: String? = null; var deletionRequestedAt: String? = null
        val profile = mutableMapOf<String, Any?>()
        val social = mutableMapOf<String, Any?>()
        val blocked = mutableSetOf<String>()
        val devices = mutableMapOf<String, Map<String, Any?>>()
        var seenAt = now()
    }
    private class Post(val id: String, val author: String, val group: String?, val f: MutableMap<String, Any?>) {
        val createdAt = now(); val likes = mutableSetOf<String>(); val views = mutableSetOf<String>()
        val comments = mutableListOf<Map<String, Any?>>(); var shares = 0; var deleted = false
    }
    private class Group(val id: String, val f: MutableMap<String, Any?>) { val members = linkedMapOf<String, String>(); val pending = mutableSetOf<String>() }
    private class Upload(val id: String, val owner: String, val kind: String, val expected: Long, val mime: String, val conversationId: String?) {
        val data = Buffer(); var status = "uploading"
    }
    private class Asset(val id: String, val owner: String, val bytes: ByteArray, val mime: String) { val allowed = mutableSetOf(owner) }
    private class Member(var role: String) { var lastRead = 0L; var mutedUntil: String? = null }
    private class Conv(val id: String, val kind: String, var title: String?, val context: String, val listing: Map<String, Any?>?) {
        val createdAt = now(); val members = linkedMapOf<String, Member>(); val msgs = mutableListOf<MutableMap<String, Any?>>()
        var pinned: String? = null; var visibility = "private"; var posting = "all"; var look: Map<String, Any?>? = null
    }
    private class Call(val id: String, val conv: Conv, val kind: String, val createdBy: String, val clientCallId: String, ringSeconds: Long) {
        var state = "ringing"; val createdAt = now(); val inviteExpiresAt: String = Instant.now().plusSeconds(ringSeconds).toString()
        var acceptedAt: String? = null; var endedAt: String? = null; var endReason: String? = null; var seq = 0L
    }
    private class Sock(val ws: WebSocket) { var user: String? = null; val subs = mutableSetOf<String>() }

    private val users = linkedMapOf<String, User>()
    private val access = mutableMapOf<String, Pair<String, Long>>()      // token -> user, exp (s)
    private val refresh = mutableMapOf<String, Pair<String, Long>>()
    private val messenger = mutableMapOf<String, Pair<String, Long>>()
    private val codes = mutableMapOf<String, String>()                    // phone (or user:phone) -> code
    private val mailTokens = mutableMapOf<String, String>()               // link token -> user
    private val posts = linkedMapOf<String, Post>()
    private val groups = linkedMapOf<String, Group>()
    private val follows = mutableSetOf<Pair<String, String>>()
    private val consents = linkedMapOf<Pair<String, String>, String>()
    private val uploads = mutableMapOf<String, Upload>()
    private val assets = mutableMapOf<String, Asset>()
    private val images = mutableMapOf<String, Pair<ByteArray, String>>()
    private val convs = linkedMapOf<String, Conv>()
    private val invitations = linkedMapOf<String, Map<String, String>>()
    private val links = linkedMapOf<String, MutableMap<String, Any?>>()
    private val calls = linkedMapOf<String, Call>()
    private val listings = linkedMapOf<String, MutableMap<String, Any?>>()
    private val sockets = mutableListOf<Sock>()

    private val interests = listOf("garden" to "Сад и огород", "kids" to "Дети", "pets" to "Питомцы", "sport" to "Спорт", "news" to "Новости района")
        .map { mapOf("id" to it.first, "label" to it.second) }
    private val categories = listOf(
        mapOf("id" to "electronics", "name" to "Электроника", "parent" to null),
        mapOf("id" to "phones", "name" to "Телефоны", "parent" to mapOf("id" to "electronics", "name" to "Электроника")),
        mapOf("id" to "home", "name" to "Дом и сад", "parent" to null),
    )
    private val places = listOf(
        mapOf("lat" to 55.7558, "lng" to 37.6176, "region" to "Москва", "city" to "Москва", "street" to "Красная площадь", "house" to "1"),
        mapOf("lat" to 55.7602, "lng" to 37.6187, "region" to "Москва", "city" to "Москва", "street" to "Театральная площадь", "house" to "1"),
        mapOf("lat" to 59.9398, "lng" to 30.3146, "region" to "Санкт-Петербург", "city" to "Санкт-Петербург", "street" to "Дворцовая площадь", "house" to "2"),
    )
    var releaseCode = 49L
    var releaseVersion = "2.6"
    /** Manifest fields served in place of the release's own; "status" answers with that HTTP status instead. */
    val releaseOverrides = mutableMapOf<String, Any?>()
    /** How long a call invitation rings before the server counts it missed. */
    @Volatile var ringSeconds = 45L
    private val apk: ByteArray by lazy {
        val out = java.io.ByteArrayOutputStream()
        // The package is a zip holding one plain-text AndroidManifest.xml and nothing else. Unlike
        // a real APK, it has no compiled binary manifest, no code and no signature, so Android's
        // installer would reject it. It serves only for the size and SHA-256 that the manifest
        // route reports and for the download route.
        ZipOutputStream(out).use { it.putNextEntry(ZipEntry("AndroidManifest.xml")); it.write("ru.belvoro.app $releaseVersion".toByteArray()) }
        out.toByteArray()
    }

    // ---- plumbing ----
    private class Fail(val code: Int, message: String) : Exception(message)
    private fun fail(code: Int, message: String): Nothing = throw Fail(code, message)

    private inner class Req(val rec: RecordedRequest, val p: List<String>) {
        val url = rec.requestUrl!!
        val bytes: ByteArray by lazy { rec.body.clone().readByteArray() }
        val body: JsonObject by lazy { runCatching { Json.parseToJsonElement(String(bytes)) as JsonObject }.getOrElse { JsonObject(emptyMap()) } }
        fun q(k: String) = url.queryParameter(k)
        fun qd(k: String) = q(k)?.toDoubleOrNull()
        fun s(k: String) = (body[k] as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content
        fun b(k: String) = (body[k] as? JsonPrimitive)?.booleanOrNull
        fun fields() = body.mapValues { plain(it.value) }
        private val bearer get() = rec.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()
        /** The user of a valid site access token. */
        val me: User by lazy { tokenUser(access, bearer) }
        /** The user of a valid messenger token. */
        val mu: User by lazy { tokenUser(messenger, bearer) }
        /** Multipart parts: name to (file name, bytes). */
        val parts: Map<String, Pair<String?, ByteArray>> by lazy {
            val boundary = rec.getHeader("Content-Type")?.substringAfter("boundary=", "")?.trim('"') ?: fail(400, "Нет тела")
            val reader = MultipartReader(Buffer().write(bytes), boundary)
            buildMap {
                while (true) {
                    val part = reader.nextPart() ?: break
                    val cd = part.headers["Content-Disposition"].orEmpty()
                    val name = Regex("(?:^|;)\\s*name=\"([^\"]*)\"").find(cd)?.groupValues?.get(1) ?: continue
                    put(name, Regex("filename=\"([^\"]*)\"").find(cd)?.groupValues?.get(1) to part.body.readByteArray())
                }
            }
        }
        fun part(k: String) = parts[k]?.second?.let(::String)
    }

    private fun tokenUser(store: Map<String, Pair<String, Long>>, token: String?): User {
        val (uid, exp) = store[token] ?: fail(401, "Нужен вход")
        if (exp <= Instant.now().epochSecond) fail(401, "Токен истёк")
        return users[uid]?.also { it.seenAt = now() } ?: fail(401, "Нужен вход")
    }

    private class Route(val method: String, val re: Regex, val h: Req.() -> Any?)
    private val routes = mutableListOf<Route>()
    private fun on(method: String, path: String, h: Req.() -> Any?) { routes += Route(method, Regex(path.replace("{}", "([^/]+)")), h) }

    private val router = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@BackendStandIn) {
            val path = request.requestUrl!!.encodedPath
            requests += "${request.method} $path"
            try {
                refusals["${request.method} $path"]?.let { fail(it, "Отказано") }
                for (r in routes) {
                    if (r.method != request.method) continue
                    val m = r.re.matchEntire(path) ?: continue
                    val out = r.h(Req(request, m.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }))
                    return@synchronized out as? MockResponse ?: json(out)
                }
                fail(404, "Не найдено")
            } catch (e: Fail) {
                json(mapOf("message" to e.message)).setResponseCode(e.code)
            } catch (e: Exception) {
                json(mapOf("message" to e.toString())).setResponseCode(500)
            }
        }
    }

    private fun json(v: Any?) = MockResponse().setHeader("Content-Type", "application/json").setBody(j(v).toString())
    private fun raw(b: ByteArray, mime: String) = MockResponse().setHeader("Content-Type", mime).setBody(Buffer().write(b))
    private val ok = mapOf("ok" to true)

    // ---- accounts and tokens ----
    private fun b64(s: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(s.toByteArray())
    private fun issue(u: User): Map<String, Any?> {
        val nowS = Instant.now().epochSecond
        val token = b64("""{"alg":"HS256","typ":"JWT"}""") + "." +
            b64("""{"sub":"${u.id}","exp":${nowS + accessTtlSeconds},"jti":"${newId()}"}""") + "." + b64(newId())
        access[token] = u.id to nowS + accessTtlSeconds
        val r = newId().also { refresh[it] = u.id to nowS + refreshTtlSeconds }
        return mapOf("accessToken" to token, "refreshToken" to r, "userId" to u.id)
    }
    private fun mail(u: User) { val t = newId(); mailTokens[t] = u.id; outbox += u.email!! to "Подтвердите e-mail: $baseUrl/verify-email?token=$t" }
    private fun name(id: String) = users[id]?.profile?.get("displayName") as String?
    private fun meJson(u: User) = mapOf("id" to u.id, "email" to u.email, "phone" to u.phone, "emailVerifiedAt" to u.emailVerifiedAt,
        "phoneVerifiedAt" to u.phoneVerifiedAt, "balanceKopecks" to 0, "profile" to u.profile)
    private val settingKeys = setOf("showProfileToNeighbors", "allowMessagesFromAnyone", "notifyFriendRequests", "notifyMessages",
        "notifyGroupPosts", "showDistrict", "showPhotos", "showFriendsList", "notifySystem", "notifyBilling", "searchRadiusKm", "searchLat", "searchLng")
    private fun socialMe(u: User) = u.social.filterKeys { it !in settingKeys } + mapOf("userId" to u.id, "displayName" to name(u.id),
        "avatarUrl" to u.profile["avatarUrl"], "coverUrl" to u.profile["coverUrl"], "about" to u.profile["about"], "phone" to u.phone,
        "addressCity" to (u.social["addressCity"] ?: u.profile["addressCity"]), "interestItems" to interestItems(u.social["interests"]),
        "settings" to u.social.filterKeys { it in settingKeys })
    private fun interestItems(ids: Any?) = interests.filter { it["id"] in (ids as? List<*>).orEmpty() }

    init {
        on("POST", "/api/v1/auth/register") {
            val email = s("email")?.trim()?.lowercase().orEmpty()
            if ('@' !in email || s("password").orEmpty().length < 8) fail(400, "Укажите e-mail и пароль не короче 8 символов")
            if (b("acceptedOffer") != true || b("acceptedPrivacy") != true) fail(400, "Нужно согласие с условиями")
            if (users.values.any { it.email == email }) fail(409, "Этот e-mail уже зарегистрирован")
            val u = User(newId(), email, s("password"), null).also { users[it.id] = it; it.profile["displayName"] = s("name") }
            mail(u); issue(u)
        }
        on("POST", "/api/v1/auth/login") {
            val u = users.values.firstOrNull { it.email == s("email")?.lowercase() && it.password != null && it.password == s("password") }
                ?: fail(400, "Неверный e-mail или пароль")
            issue(u)
        }
        on("POST", "/api/v1/auth/otp/request") {
            val phone = s("phone")?.filter { it.isDigit() || it == '+' }.orEmpty().ifEmpty { fail(400, "Укажите телефон") }
            val code = (100000..999999).random().toString().also { codes[phone] = it }
            outbox += phone to "Код: $code"; mapOf("ok" to true, "debugCode" to code)
        }
        on("POST", "/api/v1/auth/otp/confirm") {
            val phone = s("phone").orEmpty()
            if (codes[phone] == null || codes[phone] != s("code")) fail(400, "Неверный код")
            codes -= phone
            val u = users.values.firstOrNull { it.phone == phone } ?: User(newId(), null, null, phone).also { users[it.id] = it }
            u.phoneVerifiedAt = u.phoneVerifiedAt ?: now(); issue(u)
        }
        on("POST", "/api/v1/auth/refresh") {
            val (uid, exp) = refresh.remove(s("refreshToken")) ?: fail(401, "Сессия истекла")
            if (exp <= Instant.now().epochSecond) fail(401, "Сессия истекла")
            issue(users[uid] ?: fail(401, "Сессия истекла"))
        }
        on("POST", "/api/v1/auth/logout") { refresh.remove(s("refreshToken")); ok }
        on("POST", "/api/v1/auth/forgot") {
            users.values.firstOrNull { it.email == s("email")?.lowercase() }?.let { outbox += it.email!! to "Восстановление пароля" }; ok
        }
        on("POST", "/api/v1/auth/messenger-token") {
            val exp = Instant.now().plusSeconds(3600)
            val token = "m." + newId(); messenger[token] = me.id to exp.epochSecond
            mapOf("accessToken" to token, "expiresAt" to exp.toString(), "expiresIn" to 3600)
        }
        on("GET", "/api/v1/auth/me") { meJson(me) }
        on("PATCH", "/api/v1/auth/me") { me.profile.putAll(fields()); meJson(me) }
        on("POST", "/api/v1/auth/phone/request") {
            val code = (100000..999999).random().toString().also { codes["${me.id}:${s("phone")}"] = it }
            outbox += s("phone").orEmpty() to "Код: $code"; ok
        }
        on("POST", "/api/v1/auth/phone/confirm") {
            val phone = s("phone").orEmpty()
            if (codes.remove("${me.id}:$phone") != s("code")) fail(400, "Неверный код")
            if (users.values.any { it.phone == phone && it != me }) fail(409, "Телефон привязан к другому аккаунту")
            me.phone = phone; me.phoneVerifiedAt = now(); ok
        }
        on("POST", "/api/v1/auth/email/resend") {
            if (me.email == null || me.emailVerifiedAt != null) mapOf("ok" to true, "status" to "verified") else { mail(me); ok }
        }
        on("GET", "/verify-email") {
            users[mailTokens.remove(q("token"))]?.let { it.emailVerifiedAt = it.emailVerifiedAt ?: now() } ?: fail(404, "Ссылка устарела")
            MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody("E-mail подтверждён")
        }
        on("POST", "/api/v1/auth/deletion") {
            if (s("confirmPhrase") != "УДАЛИТЬ") fail(400, "Введите УДАЛИТЬ")
            me.deletionRequestedAt = now(); mapOf("ok" to true, "status" to "pending")
        }
        on("POST", "/api/v1/auth/password") {
            if (s("password").orEmpty().length < 8) fail(400, "Пароль не короче 8 символов")
            me.password = s("password"); ok
        }
        social(); uploads(); messengerRoutes(); marketplace(); release()
    }

    // ---- social ----
    private fun friendship(viewer: String, other: String): String? {
        val out = viewer to other in follows; val inc = other to viewer in follows
        return if (out && inc) "friends" else if (out) "outgoing" else if (inc) "incoming" else null
    }
    private fun hidden(viewer: User, other: String) = other in viewer.blocked || viewer.id in users[other]?.blocked.orEmpty()
    private fun author(id: String) = mapOf("id" to id, "displayName" to name(id), "avatarUrl" to users[id]?.profile?.get("avatarUrl"))
    private fun km(aLat: Double, aLng: Double, bLat: Double, bLng: Double): Double {
        val dy = (aLat - bLat) * 111.2; val dx = (aLng - bLng) * 111.2 * cos(Math.toRadians((aLat + bLat) / 2))
        return sqrt(dx * dx + dy * dy)
    }
    private fun postJson(p: Post, viewer: String): Map<String, Any?> = p.f + mapOf("id" to p.id, "createdAt" to p.createdAt,
        "author" to author(p.author), "likesCount" to p.likes.size, "likedByMe" to (viewer in p.likes), "commentsCount" to p.comments.size,
        "sharesCount" to p.shares, "moderationStatus" to "published", "interestItems" to interestItems(p.f["interests"]),
        "group" to groups[p.group]?.let { mapOf("id" to it.id, "name" to it.f["name"], "avatarUrl" to it.f["avatarUrl"]) },
        "canEdit" to (viewer == p.author), "canDelete" to (viewer == p.author || groups[p.group]?.members?.get(viewer) == "owner"),
        "sharedFrom" to posts[p.f["sharedFromPostId"]]?.let { mapOf("id" to it.id, "title" to it.f["title"], "text" to it.f["text"],
            "coverUrl" to it.f["coverUrl"], "author" to author(it.author)) })
    private fun visible(p: Post, u: User) = !p.deleted && !hidden(u, p.author) &&
        (p.group == null || groups[p.group]?.let { it.f["visibility"] == "open" || u.id in it.members } == true)
    private fun post(r: Req, id: String) = posts[id]?.takeIf { visible(it, r.me) } ?: fail(404, "Пост не найден")
    private fun <T> page(all: List<T>, cursor: String?, limit: Int): Pair<List<T>, String?> {
        val from = cursor?.toIntOrNull() ?: 0; val items = all.drop(from).take(limit)
        return items to (from + items.size).takeIf { it < all.size }?.toString()
    }
    private fun feedPage(all: List<Post>, r: Req, limit: Int): Map<String, Any?> {
        val (items, next) = page(all.reversed(), r.q("cursor"), r.q("limit")?.toIntOrNull() ?: limit)
        return mapOf("items" to items.map { postJson(it, r.me.id) }, "hasMore" to (next != null), "nextCursor" to next)
    }
    private fun newPost(r: Req, group: String?, f: Map<String, Any?>): Post {
        val keep = setOf("text", "title", "coverUrl", "sections", "interests", "visibility", "allowComments", "sharedFromPostId")
        return Post(newId(), r.me.id, group, f.filterKeys { it in keep }.toMutableMap()).also { posts[it.id] = it }
    }
    private fun groupCard(g: Group, u: String, lat: Double? = null, lng: Double? = null) = g.f + mapOf("id" to g.id,
        "memberCount" to g.members.size, "joined" to (u in g.members), "isOwner" to (g.members[u] == "owner"), "pending" to (u in g.pending),
        "telegramChannels" to emptyList<Any>(), "mapPin" to g.f["lat"]?.let { mapOf("lat" to it, "lng" to g.f["lng"]) },
        "distanceKm" to if (lat != null && lng != null && g.f["lat"] != null) km(lat, lng, dbl(g.f["lat"])!!, dbl(g.f["lng"])!!) else null)
    private fun groupDetail(g: Group, u: String): Map<String, Any?> {
        val role = g.members[u]; val open = g.f["visibility"] == "open"
        return groupCard(g, u) + mapOf("myRole" to role, "isStaff" to (role == "owner" || role == "admin"), "canReadWall" to (open || role != null),
            "canPost" to (role != null && (g.f["postPolicy"] == "open" || role == "owner" || role == "admin")))
    }
    private fun group(id: String) = groups[id] ?: fail(404, "Группа не найдена")
    private fun postable(id: String, u: String) = group(id).also { if (groupDetail(it, u)["canPost"] != true) fail(403, "Нельзя публиковать в этой группе") }
    private fun user(id: String) = users[id] ?: fail(404, "Пользователь не найден")
    private fun person(u: User, viewer: User) = mapOf("id" to u.id, "displayName" to name(u.id), "avatarUrl" to u.profile["avatarUrl"],
        "coverUrl" to u.profile["coverUrl"], "about" to u.profile["about"], "friendship" to friendship(viewer.id, u.id))

    private fun social() {
        on("GET", "/api/v1/social/me") { socialMe(me) }
        on("PATCH", "/api/v1/social/me") { me.social.putAll(fields()); socialMe(me) }
        on("PATCH", "/api/v1/social/me/search-preferences") {
            me.social += mapOf("searchLat" to plain(body["latitude"]), "searchLng" to plain(body["longitude"]), "searchRadiusKm" to plain(body["radiusKm"])); ok
        }
        on("GET", "/api/v1/social/interests") { me; interests }
        on("GET", "/api/v1/social/people") {
            val lat = qd("lat") ?: dbl(me.social["searchLat"]) ?: dbl(me.social["homeLat"])
            val lng = qd("lng") ?: dbl(me.social["searchLng"]) ?: dbl(me.social["homeLng"])
            val radius = q("radiusKm")?.toIntOrNull()?.takeIf { it > 0 } ?: (me.social["searchRadiusKm"] as? Number)?.toInt() ?: 25
            users.values.filter { it != me && !hidden(me, it.id) && it.social["showProfileToNeighbors"] != false }.mapNotNull { u ->
                val hLat = dbl(u.social["homeLat"]); val hLng = dbl(u.social["homeLng"])
                val d = if (lat != null && lng != null && hLat != null && hLng != null) km(lat, lng, hLat, hLng) else null
                if (lat != null && (d == null || d > radius)) null
                else person(u, me) + mapOf("distanceKm" to d, "lastSeenAt" to u.seenAt, "mapPin" to hLat?.let { mapOf("lat" to it, "lng" to hLng) })
            }
        }
        on("GET", "/api/v1/social/feed") {
            val words = q("q")?.lowercase(); val wanted = q("interest")?.split(',').orEmpty()
            feedPage(posts.values.filter { p ->
                val text = "${p.f["title"] ?: ""} ${p.f["text"] ?: ""}".lowercase()
                val kinds = (p.f["sections"] as? List<*>).orEmpty().map { (it as? Map<*, *>)?.get("type") }
                visible(p, me) && (words == null || words in text) && (wanted.isEmpty() || (p.f["interests"] as? List<*>).orEmpty().any { it in wanted }) &&
                    when (q("media")) { null, "", "all" -> true; "video" -> "video" in kinds; else -> p.f["coverUrl"] != null || "image" in kinds }
            }, this, 20)
        }
        on("GET", "/api/v1/social/users/{}/posts") { feedPage(posts.values.filter { it.author == p[0] && visible(it, me) }, this, 30) }
        on("GET", "/api/v1/social/posts/{}") { postJson(post(this, p[0]), me.id) }
        on("POST", "/api/v1/social/posts") {
            val gid = s("groupId")?.also { postable(it, me.id) }
            if (s("text").isNullOrBlank() && s("title").isNullOrBlank() && body["sections"] == null) fail(400, "Пустая публикация")
            postJson(newPost(this, gid, fields()), me.id)
        }
        on("PATCH", "/api/v1/social/posts/{}") {
            val post = post(this, p[0]); if (post.author != me.id) fail(403, "Недостаточно прав")
            post.f.putAll(fields().filterKeys { it != "sharedFromPostId" }); postJson(post, me.id)
        }
        on("DELETE", "/api/v1/social/posts/{}") {
            val post = post(this, p[0]); if (postJson(post, me.id)["canDelete"] != true) fail(403, "Недостаточно прав")
            post.deleted = true; ok
        }
        on("POST", "/api/v1/social/posts/{}/like") { val post = post(this, p[0]); post.likes += me.id; mapOf("liked" to true, "likesCount" to post.likes.size) }
        on("DELETE", "/api/v1/social/posts/{}/like") { val post = post(this, p[0]); post.likes -= me.id; mapOf("liked" to false, "likesCount" to post.likes.size) }
        on("POST", "/api/v1/social/posts/{}/comments") {
            val post = post(this, p[0]); if (post.f["allowComments"] == false) fail(403, "Комментарии закрыты")
            val text = s("text")?.trim().orEmpty().ifEmpty { fail(400, "Пустой комментарий") }
            mapOf("id" to newId(), "text" to text, "createdAt" to now(), "authorId" to me.id).also { post.comments += it }.let { commentJson(post, it, me.id) }
        }
        on("GET", "/api/v1/social/posts/{}/comments") {
            val post = post(this, p[0]); val (items, next) = page(post.comments, q("cursor"), q("limit")?.toIntOrNull() ?: 30)
            mapOf("items" to items.map { commentJson(post, it, me.id) }, "hasMore" to (next != null), "nextCursor" to next,
                "allowComments" to (post.f["allowComments"] != false), "total" to post.comments.size)
        }
        on("DELETE", "/api/v1/social/posts/{}/comments/{}") {
            val post = post(this, p[0]); val c = post.comments.firstOrNull { it["id"] == p[1] } ?: fail(404, "Комментарий не найден")
            if (commentJson(post, c, me.id)["canDelete"] != true) fail(403, "Недостаточно прав")
            post.comments -= c; ok
        }
        on("POST", "/api/v1/social/posts/{}/share") {
            val src = post(this, p[0]); src.shares++
            val gid = s("groupId")?.also { postable(it, me.id) }
            postJson(newPost(this, gid, mapOf("text" to s("text").orEmpty(), "sharedFromPostId" to src.id)), me.id)
        }
        on("POST", "/api/v1/social/posts/{}/view") { val post = post(this, p[0]); post.views += me.id; mapOf("ok" to true, "viewsCount" to post.views.size) }
        on("GET", "/api/v1/social/users/{}") {
            val u = user(p[0])
            person(u, me) + mapOf("city" to (u.social["addressCity"] ?: u.profile["addressCity"]), "interests" to (u.social["interests"] ?: emptyList<String>()),
                "interestItems" to interestItems(u.social["interests"]), "blockedByMe" to (u.id in me.blocked), "isSelf" to (u == me))
        }
        on("GET", "/api/v1/social/users/{}/groups") {
            groups.values.filter { p[0] in it.members && (it.f["visibility"] == "open" || me.id in it.members) }.map { groupCard(it, me.id) }
        }
        on("POST", "/api/v1/social/users/{}/block") { user(p[0]); me.blocked += p[0]; follows.removeAll { it == me.id to p[0] || it == p[0] to me.id }; ok }
        on("DELETE", "/api/v1/social/users/{}/block") { me.blocked -= p[0]; ok }
        on("GET", "/api/v1/social/blocked") { me.blocked.mapNotNull { users[it] }.map { mapOf("id" to it.id, "displayName" to name(it.id), "avatarUrl" to it.profile["avatarUrl"], "about" to it.profile["about"]) } }
        on("GET", "/api/v1/social/groups") {
            val words = q("q")?.lowercase(); val lat = qd("lat"); val lng = qd("lng"); val radius = q("radiusKm")?.toIntOrNull() ?: 0
            groups.values.map { groupCard(it, me.id, lat, lng) }.filter { g ->
                (words == null || words in "${g["name"]} ${g["description"] ?: ""}".lowercase()) &&
                    (radius <= 0 || (g["distanceKm"] as Double? ?: Double.MAX_VALUE) <= radius)
            }
        }
        on("POST", "/api/v1/social/groups") {
            if (s("name").isNullOrBlank()) fail(400, "Укажите название")
            val keep = setOf("name", "description", "visibility", "postPolicy", "avatarUrl", "coverUrl", "lat", "lng", "locationLabel")
            val g = Group(newId(), (mapOf("description" to "", "visibility" to "open", "postPolicy" to "open") + fields().filterKeys { it in keep }).toMutableMap())
            g.members[me.id] = "owner"; groups[g.id] = g
            groupDetail(g, me.id) + ("moderationHold" to false)
        }
        on("GET", "/api/v1/social/groups/{}") { groupDetail(group(p[0]), me.id) }
        on("PATCH", "/api/v1/social/groups/{}") {
            val g = group(p[0]); if (g.members[me.id] != "owner") fail(403, "Редактировать группу может только её владелец")
            g.f.putAll(fields().filterKeys { it in setOf("name", "description", "visibility", "postPolicy", "avatarUrl", "coverUrl", "locationLabel") })
            groupDetail(g, me.id)
        }
        on("GET", "/api/v1/social/groups/{}/posts") {
            val g = group(p[0]); if (groupDetail(g, me.id)["canReadWall"] != true) fail(403, "Стена группы закрыта")
            val all = posts.values.filter { it.group == g.id && visible(it, me) }
            if (q("status") != null) all.reversed().map { postJson(it, me.id) } else feedPage(all, this, 30)
        }
        on("POST", "/api/v1/social/groups/{}/posts") {
            postJson(newPost(this, postable(p[0], me.id).id, fields()), me.id)
        }
        on("POST", "/api/v1/social/groups/{}/join") {
            val g = group(p[0]); if (g.f["visibility"] == "open") g.members.putIfAbsent(me.id, "member") else g.pending += me.id
            mapOf("ok" to true, "status" to if (me.id in g.members) "joined" else "pending")
        }
        on("DELETE", "/api/v1/social/groups/{}/leave") {
            val g = group(p[0]); if (g.members[me.id] == "owner") fail(400, "Владелец не может выйти из группы")
            g.members -= me.id; g.pending -= me.id; ok
        }
        on("GET", "/api/v1/addresses/reverse") { me; addressNear(qd("lat") ?: 0.0, qd("lng") ?: 0.0) }
        on("GET", "/api/v1/addresses/resolve") {
            me; val text = q("uri").orEmpty().removePrefix("geocode:").let { URLDecoder.decode(it, "UTF-8") }.lowercase()
            val words = text.split(' ', ',').filter { it.isNotBlank() }
            places.firstOrNull { pl -> words.isNotEmpty() && words.all { it in "${pl["city"]} ${pl["street"]} ${pl["house"]}".lowercase() } } ?: fail(404, "Адрес не найден")
        }
        on("POST", "/api/v1/social/presence/lookup") {
            val ids = (body["userIds"] as? JsonArray).orEmpty().map { (it as JsonPrimitive).content }.filter { it in users && !hidden(me, it) }
            mapOf("online" to ids.associateWith { id -> sockets.any { it.user == id } }, "lastSeenAt" to ids.associateWith { users[it]!!.seenAt },
                "coverUrl" to ids.associateWith { users[it]!!.profile["coverUrl"] })
        }
        on("POST", "/api/v1/social/chat-groups/appearance/lookup") {
            val ids = (body["ids"] as? JsonArray).orEmpty().map { (it as JsonPrimitive).content }
            mapOf("items" to ids.mapNotNull { convs[it] }.filter { me.id in it.members }.map { lookJson(it, me.id) })
        }
        on("PUT", "/api/v1/social/chat-groups/{}/appearance") {
            val c = convs[p[0]]?.takeIf { it.kind == "group" } ?: fail(404, "Группа не найдена")
            if (c.members[me.id]?.role !in setOf("owner", "admin")) fail(403, "Недостаточно прав")
            c.look = mapOf("coverUrl" to s("coverUrl"), "avatarUrl" to s("avatarUrl")); lookJson(c, me.id)
        }
        on("GET", "/api/v1/social/friends") {
            follows.filter { it.first == me.id }.mapNotNull { users[it.second] }.map { mapOf("id" to it.id, "displayName" to name(it.id),
                "avatarUrl" to it.profile["avatarUrl"], "mutual" to (it.id to me.id in follows)) }
        }
        on("POST", "/api/v1/social/friends/{}") { user(p[0]); if (hidden(me, p[0])) fail(403, "Пользователь недоступен"); follows += me.id to p[0]; ok }
        on("DELETE", "/api/v1/social/friends/{}") { follows -= me.id to p[0]; ok }
        on("GET", "/api/v1/social/friends/relations") {
            consents.filter { me.id in it.key.toList() }.map { (k, status) ->
                val other = if (k.first == me.id) k.second else k.first
                mapOf("userId" to other, "displayName" to name(other), "avatarUrl" to users[other]?.profile?.get("avatarUrl"),
                    "direction" to if (k.first == me.id) "outgoing" else "incoming", "status" to status)
            }
        }
        on("POST", "/api/v1/social/friends/{}/consent") {
            user(p[0]); if (hidden(me, p[0]) || p[0] == me.id) fail(403, "Пользователь недоступен")
            if (consents[p[0] to me.id] == "pending") consents[p[0] to me.id] = "accepted" else consents[me.id to p[0]] = "pending"; ok
        }
        on("POST", "/api/v1/social/friends/{}/consent/accept") { answer(this, "accepted") }
        on("POST", "/api/v1/social/friends/{}/consent/decline") { answer(this, "declined") }
        on("DELETE", "/api/v1/social/friends/{}/consent") { consents.remove(me.id to p[0]); ok }
    }
    private fun answer(r: Req, status: String): Any {
        val key = r.p[0] to r.me.id
        if (consents[key] == null) fail(404, "Запроса нет")
        consents[key] = status; return ok
    }
    private fun commentJson(p: Post, c: Map<String, Any?>, viewer: String) = mapOf("id" to c["id"], "text" to c["text"], "createdAt" to c["createdAt"],
        "author" to author(c["authorId"] as String), "canDelete" to (viewer == c["authorId"] || viewer == p.author))
    private fun addressNear(lat: Double, lng: Double) = places.minBy { km(lat, lng, dbl(it["lat"])!!, dbl(it["lng"])!!) }
    private fun lookJson(c: Conv, viewer: String) = mapOf("conversationId" to c.id, "coverUrl" to c.look?.get("coverUrl"),
        "avatarUrl" to c.look?.get("avatarUrl"), "role" to c.members[viewer]?.role)

    // ---- uploads and media ----
    private fun upload(r: Req, kind: String): Upload = uploads[r.p[0]]?.takeIf { it.kind == kind && it.owner == r.me.id } ?: fail(404, "Загрузка не найдена")
    private fun session(u: Upload) = mapOf("id" to u.id, "offset" to u.data.size, "bytesReceived" to u.data.size, "bytesExpected" to u.expected, "status" to u.status)
    private fun chunk(r: Req, kind: String, part: String): Map<String, Any?> {
        val u = upload(r, kind); if (u.status != "uploading") fail(409, "Загрузка закрыта")
        val data = r.parts[part]?.second ?: fail(400, "Нет фрагмента")
        // A chunk at another offset than the server holds is not taken; the reply tells where it is.
        if (r.part("offset")?.trim()?.toLongOrNull() == u.data.size) {
            u.data.write(data, 0, minOf(data.size, chunkLimit, (u.expected - u.data.size).toInt()))
        }
        return session(u)
    }
    private fun complete(r: Req, kind: String): Asset {
        val u = upload(r, kind); if (u.data.size != u.expected) fail(409, "Загружено ${u.data.size} из ${u.expected} байт")
        u.status = "completed"
        return Asset(newId(), u.owner, u.data.readByteArray(), u.mime).also { assets[it.id] = it }
    }
    private fun asset(r: Req): Asset = assets[r.p[0]] ?: fail(404, "Файл не найден")
    private fun grant(r: Req): Any {
        val a = asset(r); if (a.owner != r.me.id) fail(403, "Недостаточно прав")
        a.allowed += (r.body["userIds"] as? JsonArray).orEmpty().map { (it as JsonPrimitive).content }; return ok
    }
    private fun serve(r: Req): MockResponse { val a = asset(r); if (r.me.id !in a.allowed) fail(403, "Нет доступа"); return raw(a.bytes, a.mime) }

    private fun uploads() {
        on("POST", "/api/v1/media/social-video/uploads") {
            val n = (plain(body["bytesExpected"]) as? Long) ?: 0L; if (n !in 1..1_073_741_824L) fail(400, "Неверный размер")
            session(Upload(newId(), me.id, "video", n, s("mimeType") ?: "video/mp4", null).also { uploads[it.id] = it })
        }
        on("POST", "/api/v1/media/social-video/uploads/{}/chunk") { chunk(this, "video", "chunk") }
        on("POST", "/api/v1/media/social-video/uploads/{}/complete") {
            val a = complete(this, "video"); val url = "https://service.example/api/v1/media/social-video/stream/${a.id}"
            mapOf("url" to url, "publicUrl" to url, "videoAssetId" to a.id, "videoAsset" to mapOf("id" to a.id))
        }
        on("POST", "/api/v1/media/social-video/uploads/{}/cancel") { upload(this, "video").status = "cancelled"; ok }
        // The Range header is not read: every request gets the whole file with status 200, never
        // 206 Partial Content.
        on("GET", "/api/v1/media/social-video/stream/{}") { val a = asset(this); raw(a.bytes, a.mime) }
        on("POST", "/api/v1/media/social-audio/uploads") {
            val n = (plain(body["bytesExpected"]) as? Long) ?: 0L; if (n !in 1..5_242_880L) fail(413, "Запись должна занимать не более 5 МиБ")
            val cid = s("conversationId"); if (convs[cid]?.members?.containsKey(me.id) != true) fail(403, "Нет доступа к беседе")
            session(Upload(newId(), me.id, "voice", n, s("mimeType") ?: "audio/mp4", cid).also { uploads[it.id] = it })
        }
        on("POST", "/api/v1/media/social-audio/uploads/{}/chunk") { chunk(this, "voice", "chunk") }
        on("POST", "/api/v1/media/social-audio/uploads/{}/complete") { mapOf("audioAsset" to mapOf("id" to complete(this, "voice").id, "durationSec" to null)) }
        on("POST", "/api/v1/media/social-audio/uploads/{}/cancel") { upload(this, "voice").status = "cancelled"; ok }
        on("POST", "/api/v1/media/social-audio/asset/{}/grant") { grant(this) }
        on("GET", "/api/v1/media/social-audio/file/{}") { serve(this) }
        on("POST", "/api/v1/media/messenger-files") {
            val (fileName, data) = parts["file"] ?: fail(400, "Нет файла")
            if (convs[part("conversationId")]?.members?.containsKey(me.id) == false) fail(403, "Нет доступа к беседе")
            val a = Asset(newId(), me.id, data, mimeOf(fileName)).also { assets[it.id] = it }
            mapOf("id" to a.id, "url" to "https://app.example/api/v1/media/messenger-files/${a.id}", "name" to (part("name") ?: fileName), "bytes" to data.size)
        }
        on("POST", "/api/v1/media/messenger-files/{}/grant") { grant(this) }
        on("GET", "/api/v1/media/messenger-files/{}") { serve(this) }
        on("POST", "/api/v1/uploads/images") {
            me; val (fileName, data) = parts["file"] ?: fail(400, "Нет файла")
            if (data.size > 10 * 1024 * 1024) fail(413, "Фото больше 10 МБ")
            val name = newId() + "." + (fileName?.substringAfterLast('.', "jpg") ?: "jpg").lowercase()
            images[name] = data to mimeOf(name); mapOf("url" to "https://app-site.example/uploads/$name")
        }
        on("GET", "/uploads/{}") { images[p[0]]?.let { raw(it.first, it.second) } ?: fail(404, "Не найдено") }
        on("GET", "/api/v1/media/image/thumb") {
            val name = q("src").orEmpty().substringAfter("/uploads/", "").substringBefore('?')
            images[name]?.let { raw(it.first, it.second) } ?: fail(404, "Не найдено")
        }
    }
    private fun mimeOf(name: String?) = when (name?.substringAfterLast('.')?.lowercase()) {
        "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; "webp" -> "image/webp"; "mp4" -> "video/mp4"; "pdf" -> "application/pdf"
        else -> "application/octet-stream"
    }

    // ---- messenger ----
    private fun conv(r: Req, id: String = r.p[0]): Conv = convs[id]?.takeIf { r.mu.id in it.members } ?: fail(404, "Беседа не найдена")
    private fun staff(c: Conv, uid: String) { if (c.members[uid]?.role !in setOf("owner", "admin")) fail(403, "Недостаточно прав") }
    private fun peerProfile(id: String) = mapOf("displayName" to name(id), "avatarUrl" to users[id]?.profile?.get("avatarUrl"))
    private fun convJson(c: Conv, uid: String): Map<String, Any?> {
        val m = c.members[uid]!!; val peer = if (c.kind == "direct") c.members.keys.firstOrNull { it != uid } else null
        return mapOf("id" to c.id, "kind" to c.kind, "title" to c.title, "peerId" to peer, "peer" to peer?.let(::peerProfile), "role" to m.role,
            "visibility" to c.visibility, "posting" to c.posting, "createdAt" to c.createdAt, "lastSeq" to c.msgs.size,
            "lastReadSeq" to m.lastRead, "peerLastReadSeq" to peer?.let { c.members[it]?.lastRead }, "lastMessage" to c.msgs.lastOrNull(),
            "unreadCount" to c.msgs.count { (it["seq"] as Long) > m.lastRead && it["senderId"] != uid }, "mutedUntil" to m.mutedUntil,
            "pinnedMessageId" to c.pinned, "pinnedMessage" to c.msgs.firstOrNull { it["id"] == c.pinned }, "listing" to c.listing)
    }
    private fun push(c: Conv, frame: Map<String, Any?>, allSockets: Boolean = false) {
        val text = j(mapOf("v" to 1) + frame).toString()
        sockets.filter { it.user?.let(c.members::containsKey) == true && (allSockets || c.id in it.subs) }.forEach { it.ws.send(text) }
    }
    private fun direct(a: String, b: String, context: String = "social", listing: Map<String, Any?>? = null): Conv =
        convs.values.firstOrNull { it.kind == "direct" && it.context == context && it.members.keys == setOf(a, b) && it.listing?.get("id") == listing?.get("id") }
            ?: Conv(newId(), "direct", null, context, listing).also { it.members[a] = Member("member"); it.members[b] = Member("member"); convs[it.id] = it }
    private fun link(token: String) = links[token]?.takeIf { it["revoked"] != true && Instant.now() < Instant.parse(it["expiresAt"] as String) }
        ?: fail(404, "Ссылка недействительна")
    private fun message(r: Req, id: String = r.p[1]) = conv(r).msgs.firstOrNull { it["id"] == id } ?: fail(404, "Сообщение не найдено")
    private fun callJson(c: Call): Map<String, Any?> {
        if (c.state == "ringing" && Instant.now() > Instant.parse(c.inviteExpiresAt)) { c.state = "missed"; c.endedAt = now() }
        return mapOf("id" to c.id, "conversationId" to c.conv.id, "kind" to c.kind, "state" to c.state, "createdBy" to c.createdBy,
            "clientCallId" to c.clientCallId, "inviteExpiresAt" to c.inviteExpiresAt, "acceptedAt" to c.acceptedAt, "endedAt" to c.endedAt,
            "endReason" to c.endReason, "createdAt" to c.createdAt)
    }
    private fun callEvent(c: Call, event: String, actor: String) {
        c.seq++
        push(c.conv, mapOf("type" to "call.event", "callId" to c.id, "conversationId" to c.conv.id, "callEvent" to event, "state" to c.state,
            "kind" to c.kind, "actorId" to actor, "createdBy" to c.createdBy, "endReason" to c.endReason, "seq" to c.seq), allSockets = true)
    }
    private fun call(r: Req): Call = calls[r.p[0]]?.takeIf { r.mu.id in it.conv.members } ?: fail(404, "Звонок не найден")
    private fun mediaType(m: Map<String, Any?>): Pair<String, String?>? {
        if (m["deletedAt"] != null) return null
        if (m["kind"] == "voice") return "voice" to null
        if (m["kind"] == "video_note") return "video" to null
        val url = (m["body"] as String).lines().lastOrNull { it.isNotBlank() }?.trim()?.takeIf { it.startsWith("http") } ?: return null
        val path = url.substringBefore('?').lowercase()
        return when {
            "mf=video" in url || Regex("\\.(mp4|webm|mov|m4v)$").containsMatchIn(path) -> "video"
            "mf=file" in url || Regex("\\.(pdf|docx?|xlsx?|zip|txt)$").containsMatchIn(path) -> "file"
            "/messenger-files/" in path || "/uploads/" in path || Regex("\\.(jpe?g|png|gif|webp)$").containsMatchIn(path) -> "photo"
            else -> "link"
        } to url
    }

    private fun messengerRoutes() {
        val api = "/msg/api/v1"
        on("POST", "$api/conversations/direct") {
            val peer = user(s("peerId").orEmpty()); if (peer == mu || hidden(mu, peer.id)) fail(403, "Пользователь недоступен")
            convJson(direct(mu.id, peer.id), mu.id)
        }
        on("GET", "$api/conversations") {
            val ctx = q("context")
            val all = convs.values.filter { mu.id in it.members && (ctx == null || it.context == ctx) }
                .sortedByDescending { (it.msgs.lastOrNull()?.get("createdAt") as String?) ?: it.createdAt }
            val (items, next) = page(all, q("cursor"), q("limit")?.toIntOrNull() ?: 50)
            mapOf("items" to items.map { convJson(it, mu.id) }, "nextCursor" to next)
        }
        on("POST", "$api/conversations/groups") {
            val id = s("id")?.takeIf { it.isNotBlank() } ?: newId()
            convs[id]?.let { return@on if (mu.id in it.members) convJson(it, mu.id) else fail(409, "Такой id занят") }
            val c = Conv(id, "group", s("title")?.trim()?.ifEmpty { null } ?: fail(400, "Укажите название"), "social", null)
            c.members[mu.id] = Member("owner"); convs[id] = c; convJson(c, mu.id)
        }
        on("GET", "$api/conversations/group-invitations") { invitations.values.filter { it["userId"] == mu.id }.map { it - "userId" } }
        on("POST", "$api/conversations/group-invitations/{}/respond") {
            val inv = invitations[p[0]]?.takeIf { it["userId"] == mu.id } ?: fail(404, "Приглашение не найдено")
            invitations -= p[0]; val accept = b("accept") == true
            if (accept) convs[inv["conversationId"]]?.members?.putIfAbsent(mu.id, Member("member"))
            mapOf("accepted" to accept, "conversationId" to inv["conversationId"])
        }
        on("GET", "$api/conversations/invite-links/{}") {
            val l = link(p[0])
            val c = convs[l["conversationId"]]!!
            mapOf("conversationId" to c.id, "title" to c.title, "memberCount" to c.members.size, "alreadyMember" to (mu.id in c.members), "expiresAt" to l["expiresAt"])
        }
        on("POST", "$api/conversations/invite-links/{}/join") {
            val l = link(p[0])
            val c = convs[l["conversationId"]]!!; c.members.putIfAbsent(mu.id, Member("member")); convJson(c, mu.id)
        }
        on("GET", "$api/conversations/{}") { convJson(conv(this), mu.id) }
        on("GET", "$api/conversations/{}/members") { conv(this).members.map { (id, m) -> mapOf("userId" to id, "role" to m.role, "profile" to peerProfile(id)) } }
        on("POST", "$api/conversations/{}/invitations") {
            val c = conv(this); staff(c, mu.id); val uid = user(s("userId").orEmpty()).id
            if (uid in c.members) fail(409, "Уже участник")
            val id = newId(); invitations[id] = mapOf("id" to id, "conversationId" to c.id, "title" to (c.title ?: ""), "invitedBy" to mu.id, "userId" to uid)
            mapOf("ok" to true, "invitationId" to id)
        }
        on("POST", "$api/conversations/{}/members/{}/role") {
            val c = conv(this); if (c.members[mu.id]?.role != "owner") fail(403, "Недостаточно прав")
            val role = s("role").takeIf { it in setOf("admin", "member") } ?: fail(400, "Неизвестная роль")
            (c.members[p[1]] ?: fail(404, "Не участник")).role = role; ok
        }
        on("POST", "$api/conversations/{}/members/{}/remove") {
            val c = conv(this); staff(c, mu.id); if (c.members[p[1]]?.role == "owner") fail(403, "Недостаточно прав")
            c.members.remove(p[1]) ?: fail(404, "Не участник"); ok
        }
        on("POST", "$api/conversations/{}/leave") {
            val c = conv(this); if (c.kind != "group") fail(400, "Из личной беседы не выйти")
            c.members -= mu.id
            if (c.members.isNotEmpty() && c.members.values.none { it.role == "owner" }) c.members.values.first().role = "owner"
            ok
        }
        on("GET", "$api/conversations/{}/invite-links") { val c = conv(this); staff(c, mu.id); links.values.filter { it["conversationId"] == c.id && it["revoked"] != true }.map { it - "revoked" } }
        on("POST", "$api/conversations/{}/invite-links") {
            val c = conv(this); staff(c, mu.id); val ttl = (plain(body["ttlSeconds"]) as? Long) ?: 86_400L
            val l = mutableMapOf<String, Any?>("id" to newId(), "conversationId" to c.id, "token" to newId().replace("-", ""), "createdBy" to mu.id,
                "createdAt" to now(), "expiresAt" to Instant.now().plusSeconds(ttl).toString())
            links[l["token"] as String] = l; l
        }
        on("POST", "$api/conversations/{}/invite-links/{}/revoke") {
            val c = conv(this); staff(c, mu.id)
            (links.values.firstOrNull { it["id"] == p[1] && it["conversationId"] == c.id } ?: fail(404, "Ссылка не найдена"))["revoked"] = true; ok
        }
        on("GET", "$api/conversations/{}/media") {
            val type = q("type"); val before = q("before")?.toLongOrNull() ?: Long.MAX_VALUE; val limit = q("limit")?.toIntOrNull() ?: 40
            val items = conv(this).msgs.reversed().filter { (it["seq"] as Long) < before }.mapNotNull { m ->
                val (t, url) = mediaType(m) ?: return@mapNotNull null
                if (type != null && type != "all" && type != t && !(type == "media" && t in setOf("photo", "video"))) return@mapNotNull null
                mapOf("messageId" to m["id"], "seq" to m["seq"], "senderId" to m["senderId"], "createdAt" to m["createdAt"], "type" to t,
                    "kind" to m["kind"], "url" to url, "caption" to if (url != null) (m["body"] as String).substringBeforeLast(url).trim() else "",
                    "videoNote" to (m["kind"] == "video_note"))
            }
            mapOf("items" to items.take(limit), "nextBefore" to if (items.size > limit) items[limit - 1]["seq"] else null)
        }
        on("POST", "$api/conversations/{}/policy") {
            val c = conv(this); staff(c, mu.id); c.visibility = s("visibility") ?: c.visibility; c.posting = s("posting") ?: c.posting; convJson(c, mu.id)
        }
        on("GET", "$api/conversations/{}/messages") {
            val c = conv(this); val before = q("before")?.toLongOrNull() ?: Long.MAX_VALUE
            val older = c.msgs.filter { (it["seq"] as Long) < before }; val items = older.takeLast(q("limit")?.toIntOrNull() ?: 50)
            mapOf("items" to items, "nextBefore" to if (older.size > items.size) items.first()["seq"] else null)
        }
        on("POST", "$api/conversations/{}/messages") {
            val c = conv(this)
            if (c.kind == "group" && c.posting != "all" && c.members[mu.id]?.role !in setOf("owner", "admin")) fail(403, "Писать могут только администраторы")
            if (c.kind == "direct" && c.members.keys.any { it != mu.id && hidden(mu, it) }) fail(403, "Пользователь недоступен")
            val cid = s("clientMessageId"); c.msgs.firstOrNull { cid != null && it["clientMessageId"] == cid && it["senderId"] == mu.id }?.let { return@on it }
            val text = s("body")?.takeIf { it.isNotBlank() } ?: fail(400, "Пустое сообщение")
            val m = mutableMapOf<String, Any?>("id" to newId(), "conversationId" to c.id, "seq" to c.msgs.size + 1L, "senderId" to mu.id,
                "kind" to (s("kind") ?: "text"), "body" to text, "createdAt" to now(), "clientMessageId" to cid)
            c.msgs += m; c.members[mu.id]!!.lastRead = m["seq"] as Long
            push(c, mapOf("type" to "message.created", "conversationId" to c.id, "message" to m)); m
        }
        on("PATCH", "$api/conversations/{}/messages/{}") {
            val m = message(this); if (m["senderId"] != mu.id || m["deletedAt"] != null) fail(403, "Недостаточно прав")
            m["body"] = s("body")?.takeIf { it.isNotBlank() } ?: fail(400, "Пустое сообщение"); m["editedAt"] = now(); m
        }
        on("POST", "$api/conversations/{}/messages/{}/delete") {
            val m = message(this); if (m["senderId"] != mu.id) staff(conv(this), mu.id)
            m["body"] = ""; m["deletedAt"] = now(); m
        }
        on("POST", "$api/conversations/{}/read") {
            val c = conv(this); val seq = minOf((plain(body["seq"]) as? Long) ?: 0L, c.msgs.size.toLong()); val m = c.members[mu.id]!!
            if (seq > m.lastRead) { m.lastRead = seq; push(c, mapOf("type" to "conversation.read", "conversationId" to c.id, "userId" to mu.id, "seq" to seq)) }
            ok
        }
        on("POST", "$api/conversations/{}/pin") {
            val c = conv(this); val id = s("messageId"); if (id != null) message(this, id); c.pinned = id; convJson(c, mu.id)
        }
        on("POST", "$api/conversations/{}/mute") { val c = conv(this); c.members[mu.id]!!.mutedUntil = s("mutedUntil"); convJson(c, mu.id) }
        on("POST", "$api/devices/push") {
            val token = s("token")?.takeIf { it.isNotBlank() } ?: fail(400, "Нет токена")
            users.values.forEach { it.devices -= token }; mu.devices[token] = fields(); ok
        }
        on("DELETE", "$api/devices/push") { mu.devices -= s("token").orEmpty(); ok }
        on("GET", "$api/calls") {
            val c = conv(this, q("conversationId").orEmpty())
            mapOf("calls" to calls.values.filter { it.conv == c }.reversed().take(q("limit")?.toIntOrNull() ?: 20).map(::callJson))
        }
        on("GET", "$api/calls/active") { mapOf("calls" to calls.values.filter { mu.id in it.conv.members }.map(::callJson).filter { it["state"] in setOf("ringing", "accepted") }) }
        on("POST", "$api/calls") {
            val c = conv(this, s("conversationId").orEmpty()); val clientId = s("clientCallId").orEmpty()
            calls.values.firstOrNull { it.conv == c && it.clientCallId == clientId && it.createdBy == mu.id && clientId.isNotEmpty() }?.let { return@on callJson(it) }
            if (calls.values.any { it.conv == c && callJson(it)["state"] in setOf("ringing", "accepted") }) fail(409, "Звонок уже идёт")
            val call = Call(newId(), c, s("kind") ?: "audio", mu.id, clientId, ringSeconds).also { calls[it.id] = it }
            callEvent(call, "invite", mu.id); callJson(call)
        }
        on("GET", "$api/calls/{}") { callJson(call(this)) }
        on("POST", "$api/calls/{}/actions") {
            val c = call(this); val action = s("action"); val state = callJson(c)["state"]; val own = c.createdBy == mu.id
            val next = when {
                action == "accept" && state == "ringing" && !own -> "accepted"
                action == "reject" && state == "ringing" && !own -> "rejected"
                action == "cancel" && state == "ringing" && own -> "cancelled"
                action in setOf("hangup", "end") && state == "accepted" -> "ended"
                action in setOf("hangup", "end", "cancel", "reject") && state !in setOf("ringing", "accepted") -> return@on callJson(c)
                else -> fail(409, "Действие недоступно")
            }
            c.state = next
            if (next == "accepted") c.acceptedAt = now() else { c.endedAt = now(); c.endReason = action }
            callEvent(c, action!!, mu.id); callJson(c)
        }
        on("POST", "$api/calls/{}/join-token") {
            val c = call(this); if (callJson(c)["state"] != "accepted") fail(409, "Звонок не идёт")
            // The join token is base64 of plain text holding the room, the identity and a random
            // id, not a signed token. The url names a host under the reserved example domain, so
            // no media server could be joined with either.
            mapOf("token" to b64("room=${c.id};identity=${mu.id};${newId()}"), "url" to "wss://livekit.example", "roomName" to c.id,
                "identity" to mu.id, "expiresAt" to Instant.now().plusSeconds(3600).toString())
        }
        on("GET", "/msg/ws") {
            MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) = frame(webSocket, text)
                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(code, null) }
                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = drop(webSocket)
                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = drop(webSocket)
            })
        }
    }
    @Synchronized private fun drop(ws: WebSocket) { sockets.removeAll { it.ws === ws } }
    @Synchronized private fun frame(ws: WebSocket, text: String) {
        val f = runCatching { Json.parseToJsonElement(text) as JsonObject }.getOrNull() ?: return
        val sock = sockets.firstOrNull { it.ws === ws } ?: Sock(ws).also { sockets += it }
        fun str(k: String) = (f[k] as? JsonPrimitive)?.content
        when (str("type")) {
            "auth" -> {
                val uid = messenger[str("token")]?.takeIf { it.second > Instant.now().epochSecond }?.first
                if (uid == null) { ws.send(j(mapOf("v" to 1, "type" to "error", "code" to "auth_failed")).toString()); return }
                sock.user = uid; ws.send(j(mapOf("v" to 1, "type" to "auth.ok", "userId" to uid)).toString())
            }
            "subscribe" -> {
                val uid = sock.user ?: return
                sock.subs.clear()
                sock.subs += (f["conversationIds"] as? JsonArray).orEmpty().map { (it as JsonPrimitive).content }.filter { convs[it]?.members?.containsKey(uid) == true }
            }
            "ping" -> ws.send(j(mapOf("v" to 1, "type" to "pong", "t" to plain(f["t"]))).toString())
        }
    }

    // ---- marketplace ----
    private fun listingJson(l: Map<String, Any?>) = l - "sellerId" + mapOf("seller" to author(l["sellerId"] as String),
        "category" to categories.firstOrNull { it["id"] == l["categoryId"] })
    private fun listing(id: String) = listings[id]?.takeIf { it["status"] != "removed" } ?: fail(404, "Объявление не найдено")
    private fun marketplace() {
        on("GET", "/api/v1/listings") {
            me; val lat = qd("lat"); val lng = qd("lng"); val radius = q("radiusKm")?.toIntOrNull() ?: 0; val words = q("q")?.lowercase().orEmpty()
            val all = listings.values.filter { l ->
                l["status"] == "active" && words in "${l["title"]} ${l["description"]}".lowercase() &&
                    (radius <= 0 || lat == null || lng == null || km(lat, lng, dbl(l["lat"])!!, dbl(l["lng"])!!) <= radius)
            }.let { if (q("sort") == "cheapest") it.sortedBy { l -> dbl(l["price"]) } else it.reversed() }
            val size = q("limit")?.toIntOrNull() ?: 30; val pageNo = maxOf(1, q("page")?.toIntOrNull() ?: 1)
            val items = all.drop((pageNo - 1) * size).take(size)
            mapOf("items" to items.map(::listingJson), "page" to pageNo, "total" to all.size, "hasMore" to (pageNo * size < all.size))
        }
        on("GET", "/api/v1/listings/{}") { me; listingJson(listing(p[0])) }
        on("PATCH", "/api/v1/listings/{}") {
            val l = listing(p[0]); if (l["sellerId"] != me.id) fail(403, "Редактировать можно только своё объявление")
            val keep = setOf("title", "description", "price", "priceNegotiable", "condition", "categoryId", "status", "shippingAvailable", "deliveryRadiusKm", "locationLabel", "images")
            l.putAll(fields().filterKeys { it in keep }); listingJson(l)
        }
        on("POST", "/api/v1/listings/{}/chat") {
            val l = listing(p[0]); val seller = l["sellerId"] as String; if (seller == me.id) fail(400, "Это ваше объявление")
            val info = mapOf("id" to l["id"], "sellerId" to seller, "title" to l["title"], "imageUrl" to (l["images"] as? List<*>)?.firstOrNull()?.let { (it as? Map<*, *>)?.get("url") })
            mapOf("id" to direct(me.id, seller, "listing", info).id)
        }
        on("GET", "/api/v1/me/listings") { listings.values.filter { it["sellerId"] == me.id && it["status"] != "removed" }.reversed().map(::listingJson) }
        on("GET", "/api/v1/listing-categories") { me; categories }
    }

    // ---- release server ----
    private fun release() {
        on("GET", "/soft/downloads/belvoro-latest.json") {
            (releaseOverrides["status"] as? Int)?.let { fail(it, "Перемещено") }
            mapOf("packageName" to "ru.belvoro.app", "versionCode" to releaseCode, "versionName" to releaseVersion, "minSdk" to 26,
                "releaseNotes" to "Исправления и улучшения.", "apkUrl" to "https://downloads.example/soft/downloads/BelvoRo-$releaseVersion-release.apk",
                "sizeBytes" to apk.size, "sha256" to MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) },
                "certificateSha256" to "d5d410c2b6b9742cb971eac3682b036fd2da75908e4c0d71e8a7b1e412c56859") + releaseOverrides
        }
        on("GET", "/soft/downloads/BelvoRo-{}-release.apk") {
            if (p[0] != releaseVersion) fail(404, "Не найдено"); raw(apk, "application/vnd.android.package-archive")
        }
    }

    companion object {
        private fun now(): String = Instant.now().toString()
        private fun newId(): String = UUID.randomUUID().toString()
        private fun dbl(v: Any?) = (v as? Number)?.toDouble()
        private fun plain(e: JsonElement?): Any? = when (e) {
            null, is JsonNull -> null
            is JsonPrimitive -> if (e.isString) e.content else e.booleanOrNull ?: e.longOrNull ?: e.doubleOrNull
            is JsonArray -> e.map(::plain)
            is JsonObject -> e.mapValues { plain(it.value) }
        }
        private fun j(v: Any?): JsonElement = when (v) {
            null -> JsonNull
            is JsonElement -> v
            is String -> JsonPrimitive(v)
            is Number -> JsonPrimitive(v)
            is Boolean -> JsonPrimitive(v)
            is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to j(it.value) })
            is Iterable<*> -> JsonArray(v.map(::j))
            else -> JsonPrimitive(v.toString())
        }
    }
}
