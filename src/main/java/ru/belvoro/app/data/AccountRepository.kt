package ru.belvoro.app.data

import app.call.PushManager

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebStorage

import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.File
import java.util.concurrent.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Singleton that wraps the auth and social API calls. Every call goes through net.withSiteAuth,
 * tokens are persisted in TokenStore, and all local account state is torn down on logout.
 */
@Singleton
class AccountRepository @Inject constructor(
    private val net: Network,
    private val tokens: TokenStore,
    private val push: PushManager,
    private val content: LocalContent,
    @ApplicationContext private val context: Context,
) {
    suspend fun webAccess(): String = net.ensureWebAccess()

    fun userId(): String? = tokens.userId()
    fun signedIn(): Boolean = tokens.signedIn()

    /**
     * Returns the response's debugCode, which may be null. Only the phone is trimmed before
     * sending.
     */
    suspend fun requestOtp(phone: String): String? =
        net.withSiteAuth {
            net.authApi.requestOtp(OtpRequestBody(phone = phone.trim())).debugCode
        }

    /**
     * Tokens are stored before the profile update, so that call runs for the account that just
     * signed in. A null or blank name skips the update. A failed name update is swallowed by
     * runCatching, so confirming still succeeds.
     */
    suspend fun confirmOtp(phone: String, code: String, displayName: String?) =
        net.withSiteAuth {
            val response =
                net.authApi.confirmOtp(
                    OtpConfirmBody(phone = phone.trim(), code = code.trim()),
                )
            store(response)
            val name = displayName?.trim().orEmpty()
            if (name.isNotEmpty()) {
                runCatching {
                    net.authApi.updateProfile(UpdateProfileBody(displayName = name))
                }
            }
        }

    /**
     * The email is trimmed but the password is sent exactly as typed.
     */
    suspend fun loginEmail(email: String, password: String) =
        net.withSiteAuth {
            store(
                net.authApi.login(
                    LoginBody(email = email.trim(), password = password),
                ),
            )
        }

    suspend fun register(body: RegisterBody) =
        net.withSiteAuth {
            store(net.authApi.register(body))
        }

    suspend fun forgot(email: String): OkBody =
        net.withSiteAuth {
            net.authApi.forgot(ForgotBody(email = email.trim()))
        }

    /**
     * The push token is deleted first, on the IO dispatcher. The refresh token is read before
     * tokens.clear(), which would otherwise erase it. A failed server logout is swallowed, so the
     * local cleanup that follows still runs.
     */
    suspend fun logout() {
        withContext(Dispatchers.IO) {
            push.deleteToken()
        }
        val refresh = tokens.refresh()
        if (!refresh.isNullOrBlank()) {
            runCatching {
                net.authApi.logout(RefreshBody(refresh))
            }
        }
        tokens.clear()
        content.clear()
        net.messengerBearer = null
        clearPrivateCache()
    }

    /**
     * Clears WebView cookies and web storage, the whole app cache directory, and the belvoro-cache
     * folder under filesDir. Only the cacheDir deletion is wrapped in runCatching.
     */
    fun clearPrivateCache() {
        CookieManager.getInstance().removeAllCookies(null)
        WebStorage.getInstance().deleteAllData()
        runCatching { context.cacheDir.deleteRecursively() }
        File(context.filesDir, "belvoro-cache").deleteRecursively()
    }

    /**
     * Takes a session snapshot before the request and compares it afterward. For example, if the
     * user logs out mid-request, session() becomes null, differs from the snapshot, and the call
     * ends as a coroutine cancellation instead of returning another account's profile.
     */
    suspend fun me(): MeResponse {
        val session = content.session() ?: throw ApiException(401, "Войдите снова")
        val response = net.withSiteAuth { net.authApi.me() }
        // The session changed while the request was running; drop the stale result.
        if (content.session() != session) throw CancellationException()
        // Guards against a token that resolves to a different user than the local session expects.
        if (response.id != session.userId) {
            throw ApiException(401, "Сессия не соответствует профилю. Войдите снова.")
        }
        return response
    }

    suspend fun socialMe(): SocialMe = net.withSiteAuth { net.socialApi.me() }

    /**
     * Sends the auth profile update first, then the social update, and returns only the SocialMe
     * from the second call. If the first call throws, the social update is never sent.
     */
    suspend fun updateProfile(
        displayName: String,
        about: String,
        city: String,
        themeMode: String?,
    ): SocialMe =
        net.withSiteAuth {
            net.authApi.updateProfile(
                UpdateProfileBody(
                    displayName = displayName.trim(),
                    about = about.trim(),
                    themeMode = themeMode,
                    addressCity = city.trim(),
                ),
            )
            net.socialApi.updateMe(UpdateSocialBody(about.trim(), city.trim()))
        }

    /**
     * Failures of the profile call come back as a failed Result instead of being thrown to the
     * caller.
     */
    suspend fun updateTheme(mode: String): Result<MeResponse> =
        net.withSiteAuth { runCatching { net.authApi.updateProfile(UpdateProfileBody(themeMode = mode)) } }

    suspend fun updateSocial(body: UpdateSocialBody): SocialMe = net.withSiteAuth { net.socialApi.updateMe(body) }

    /**
     * Runs in the same order as updateProfile: the auth profile first, then the social profile,
     * whose result is returned.
     */
    suspend fun updateSocialProfile(
        profile: UpdateProfileBody,
        social: UpdateSocialBody,
    ): SocialMe =
        net.withSiteAuth {
            net.authApi.updateProfile(profile)
            net.socialApi.updateMe(social)
        }

    suspend fun interests(): List<InterestDto> = net.withSiteAuth { net.socialApi.interests() }

    suspend fun setInterests(ids: List<String>): SocialMe =
        net.withSiteAuth {
            net.socialApi.updateMe(UpdateSocialBody(interests = ids))
        }

    suspend fun accountAction(
        action: String,
        phone: String,
        code: String,
    ): OkBody =
        net.withSiteAuth {
            // Selects the endpoint by the action string, and phone and code are passed untrimmed.
            // Deletion sends a fixed confirmation text scoped to PRODUCT. Any other action throws
            // IllegalStateException via error().
            when (action) {
                "requestPhone" -> net.authApi.requestPhone(BindPhoneBody(phone))
                "confirmPhone" -> net.authApi.confirmPhone(BindPhoneBody(phone, code))
                "resendEmail" -> net.authApi.resendEmail(AccountProductBody(product = PRODUCT))
                "requestDeletion" ->
                    net.authApi.requestDeletion(
                        DeleteAccountBody(confirmPhrase = "УДАЛИТЬ", product = PRODUCT),
                    )
                else -> error("Неизвестное действие")
            }
        }

    suspend fun setPassword(password: String): OkBody =
        net.withSiteAuth {
            net.authApi.setPassword(SetPasswordBody(password = password))
        }

    /**
     * The userId check runs before the token checks. If a new account arrives without tokens, the
     * push token has already been reset but nothing is saved.
     */
    private fun store(response: AuthTokens) {
        // Another account signed in: the stored push token belongs to the previous one.
        if (response.userId != tokens.userId()) {
            tokens.savePushToken(null)
        }
        val accessToken =
            response.accessToken ?: throw ApiException(401, "Сервер не выдал токен для приложения")
        val refreshToken =
            response.refreshToken ?: throw ApiException(401, "Сервер не выдал токен обновления")
        tokens.save(accessToken, refreshToken, response.userId)
    }

    companion object {
        /**
         * Product scope sent with the email resend and with the deletion filter.
         */
        private const val PRODUCT = "social"
    }
}
