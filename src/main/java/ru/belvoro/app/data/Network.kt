/*
 * Builds the app's HTTP clients and API proxies and keeps the site and messenger bearer tokens
 * fresh. Site calls go through siteHttp, whose interceptor reads the stored access token;
 * messenger calls go through messengerHttp, which reads messengerBearer. withSiteAuth and
 * withMessenger wrap a call, turn IO and HTTP failures into ApiException, and on a 401 refresh the
 * token and repeat the call once. Two mutexes serialize the refreshes, so concurrent 401s trigger
 * a single exchange. The messenger exchange runs inside withSiteAuth, so an expired site token is
 * refreshed first.
 */
package ru.belvoro.app.data

import android.content.Context
import android.util.Base64
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.time.Instant
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@Singleton
class Network @Inject constructor(
    private val tokens: TokenStore,
    @ApplicationContext context: Context,
) {
    // Текущий bearer мессенджера в памяти; его подставляет интерцептор messengerHttp.
    @Volatile var messengerBearer: String? = null

    /**
     * Separate locks let a site refresh run while a messenger exchange is waiting on it. One
     * shared lock would deadlock, because the exchange holds the messenger lock while calling
     * refreshSite.
     */
    private val siteRefreshMutex = Mutex()
    private val messengerTokenMutex = Mutex()

    /**
     * The disk cache of up to 128 MiB is shared with siteHttp, which is built from this client.
     */
    val mediaHttp: OkHttpClient = OkHttpClient.Builder()
        .cache(Cache(File(context.cacheDir, "okhttp-media"), 128L * 1024 * 1024))
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(40, TimeUnit.SECONDS)
        .addInterceptor(BackendOverride)
        .build()

    val siteHttp: OkHttpClient = mediaHttp.newBuilder()
        .callTimeout(120, TimeUnit.SECONDS)
        .addInterceptor(BearerInterceptor { tokens.access() })
        .build()

    /**
     * This client is built separately, so it has no cache and no call timeout. The ping keeps
     * long-lived connections alive.
     */
    val messengerHttp: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(40, TimeUnit.SECONDS)
        .pingInterval(20, TimeUnit.SECONDS)
        .addInterceptor(BackendOverride)
        .addInterceptor(BearerInterceptor { messengerBearer })
        .build()

    val authApi: AuthApi = retrofit("https://site.example/api/v1/", siteHttp).create(AuthApi::class.java)
    val socialApi: SocialApi = retrofit("https://site.example/api/v1/", siteHttp).create(SocialApi::class.java)
    val marketplaceApi: MarketplaceApi = retrofit("https://marketplace.example/api/v1/", siteHttp).create(MarketplaceApi::class.java)
    val messengerApi: MessengerApi = retrofit("https://site.example/msg/api/v1/", messengerHttp).create(MessengerApi::class.java)

    private fun retrofit(url: String, client: OkHttpClient) = Retrofit.Builder()
        .baseUrl(url).client(client).addConverterFactory(AppJson.asConverterFactory("application/json".toMediaType())).build()

    suspend fun ensureMessenger(): String = ensureMessenger(null)

    // [staleToken] — токен, с которым запрос получил 401:
    // если сохранённый токен уже другой (обновился при ожидании мьютекса), переобмен не нужен.
    private suspend fun ensureMessenger(staleToken: String?): String =
        messengerTokenMutex.withLock {
            // The first element of the stored pair is the token.
            val current = tokens.messengerToken()?.first
            // A token that differs from the one that failed was refreshed by another caller while
            // this one waited, so it is reused. With a null staleToken, any stored token is
            // accepted.
            if (current != null && current != staleToken) {
                messengerBearer = current
                return@withLock current
            }
            if (current == staleToken && staleToken != null) tokens.saveMessenger("", 0)
            val response = withSiteAuth { authApi.exchangeMessengerToken() }
            // The expiry is parsed as ISO-8601. A malformed value throws after the exchange, and
            // nothing is saved.
            val expiresAt = Instant.parse(response.expiresAt).toEpochMilli()
            tokens.saveMessenger(response.accessToken, expiresAt)
            messengerBearer = response.accessToken
            response.accessToken
        }

    // 120 сек запаса: access обновляется заранее, если скоро истечёт или его срок не прочитать.
    suspend fun ensureWebAccess(): String {
        val access = tokens.access() ?: throw ApiException(401, "Войдите в приложение")
        // Reads exp from the JWT payload without verifying it. Any failure, such as a missing
        // segment, bad base64 or no exp, yields 0, which forces a refresh.
        val validUntil = runCatching {
            val payload = access.split('.')[1]
            val json = String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING))
            JSONObject(json).getLong("exp") * 1000L
        }.getOrDefault(0L)
        // Example: if exp is 1000 s, validUntil is 1,000,000 ms. At a current time of 900,000 ms,
        // the limit is 1,020,000, so the token counts as expiring and is refreshed.
        if (validUntil > System.currentTimeMillis() + 120_000L) return access
        return refreshSite(access)
    }

    private suspend fun refreshSite(staleToken: String?): String =
        siteRefreshMutex.withLock {
            val current = tokens.access()
            // Another caller already replaced the stale token, so the newer one is returned
            // without a network call.
            if (current != null && current != staleToken) return@withLock current
            val sessionUserId = tokens.userId()
            val refresh = tokens.refresh()
                ?: throw ApiException(401, "Сессия истекла. Войдите снова.")
            val response = try {
                authApi.refresh(RefreshBody(refresh))
            } catch (error: HttpException) {
                // Storage is cleared only if the rejected refresh token and user are still the
                // current ones. This keeps a newer login from being wiped.
                if (error.code() == 401 && tokens.refresh() == refresh && tokens.userId() == sessionUserId) tokens.clear()
                throw apiError(error)
            }
            val access = response.accessToken ?: throw ApiException(401, "Сессия истекла. Войдите снова.")
            // If a logout or another login changed storage during the request, the response is
            // discarded instead of overwriting the new session.
            if (tokens.refresh() != refresh || tokens.userId() != sessionUserId) throw CancellationException()
            if (response.userId != null && response.userId != sessionUserId) {
                throw ApiException(401, "Сессия не соответствует профилю. Войдите снова.")
            }
            tokens.save(
                access = access,
                refresh = response.refreshToken ?: refresh,
                userId = sessionUserId,
            )
            access
        }

    // При 401 — переобмен токена мессенджера и ровно один повтор.
    suspend fun <T> withMessenger(block: suspend () -> T): T {
        val initialAccess = ensureMessenger()
        // Only the first attempt maps IOException. An IOException during the retry propagates
        // unchanged.
        return try { block() } catch (error: IOException) {
            throw ApiException(0, "Нет сети")
        } catch (error: HttpException) {
            if (error.code() != 401) throw apiError(error)
            // Passing the token that failed lets a concurrent exchange be reused instead of
            // repeated.
            ensureMessenger(staleToken = initialAccess)
            try { block() } catch (retry: HttpException) { throw apiError(retry) }
        }
    }

    suspend fun <T> withSiteAuth(block: suspend () -> T): T {
        // The token is captured before the call, so refreshSite can tell whether someone else
        // already refreshed it.
        val access = tokens.access()
        return try { block() } catch (error: IOException) {
            throw ApiException(0, "Нет сети")
        } catch (error: HttpException) {
            if (error.code() != 401) throw apiError(error)
            refreshSite(staleToken = access)
            try { block() } catch (retry: HttpException) { throw apiError(retry) }
        }
    }
}
