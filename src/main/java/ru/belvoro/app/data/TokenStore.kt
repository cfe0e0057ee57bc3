/*
 * Opens one preferences file at construction and serves every token read and write from it. The
 * `init` block then deletes old messenger keys from disk. The messenger session lives only in a
 * field, so it never outlives the process. Every public method is `@Synchronized` on the instance,
 * so a read cannot interleave with `save`, `saveMessenger` or `clear`. Writes use `apply()`, which
 * updates the in-memory map at once and writes to disk in the background.
 */
package ru.belvoro.app.data

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * [TokenStore] — хранилище токенов и состояния входа с шифрованием на диске.
 *
 * Основное хранилище — [EncryptedSharedPreferences]: ключ шифрования задаётся
 * через [androidx.security.crypto.MasterKey] (AES-256-GCM), а сами значения
 * шифруются прозрачно.
 *
 * Если зашифрованное хранилище не открылось, используются обычные [SharedPreferences].
 *
 * В хранилище живут: access/refresh-токены, id пользователя, push-токен устройства.
 * Сессия мессенджера (токен и срок действия) НЕ сохраняется на диске: хранится
 * только в памяти, задаётся через [saveMessenger] и читается через [messengerToken].
 */
@Singleton
class TokenStore @Inject constructor(
    @ApplicationContext context: Context,
) {
    /**
     * This must be declared before the `init` block, because Kotlin runs property initializers and
     * `init` blocks in declaration order.
     */
    private val prefs: SharedPreferences = open(context)
    /** Сессия мессенджера (токен и срок действия в мс) — только в памяти. */
    private var messengerSession: Pair<String, Long>? = null

    init {
        // Сессия мессенджера на диске не хранится — удаляем оставшиеся ключи.
        if (prefs.contains("msg") || prefs.contains("msg_exp")) {
            prefs.edit().remove("msg").remove("msg_exp").apply()
        }
    }

    /**
     * Any exception while building the key or opening the file falls back to a plain preferences
     * file with a different name, so values saved in the encrypted file are not visible there.
     */
    private fun open(context: Context): SharedPreferences = try {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        EncryptedSharedPreferences.create(
            context,
            SECURE_PREFS_FILE,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    } catch (_: Exception) {
        context.getSharedPreferences("belvoro_auth_fallback", Context.MODE_PRIVATE)
    }

    @Synchronized
    fun access(): String? = prefs.getString(KEY_ACCESS, null)

    @Synchronized
    fun refresh(): String? = prefs.getString(KEY_REFRESH, null)

    @Synchronized
    fun userId(): String? = prefs.getString(KEY_USER, null)

    /** Действующая сессия мессенджера из памяти — null, если её нет или она истекает в ближайшие 15 секунд. */
    @Synchronized
    fun messengerToken(): Pair<String, Long>? =
        messengerSession.takeIf { it != null && it.second > System.currentTimeMillis() + 15_000L }

    /** Пользователь считается вошедшим только при ОБОИХ токенах. */
    @Synchronized
    fun signedIn(): Boolean = !access().isNullOrBlank() && !refresh().isNullOrBlank()

    /** Токен устройства для push. */
    @Synchronized
    fun pushToken(): String? = prefs.getString("pushToken", null)

    @Synchronized
    fun savePushToken(token: String?) {
        // Passing null for the value is equivalent to removing the key.
        prefs.edit().putString("pushToken", token).apply()
    }

    /**
     * `userId()` is read before the edit below, so it still returns the previous user. For
     * example, a stored "u1" and a new "u2" drop the session, while null and null keep it.
     */
    @Synchronized
    fun save(access: String, refresh: String, userId: String?) {
        // Вошёл другой пользователь — сессия мессенджера сбрасывается.
        // Для того же пользователя она остаётся.
        if (userId() != userId) messengerSession = null
        prefs.edit()
            .putString(KEY_ACCESS, access)
            .putString(KEY_REFRESH, refresh)
            .putString(KEY_USER, userId)
            .apply()
    }

    @Synchronized
    fun saveMessenger(token: String, expiresAtMs: Long) {
        // A blank token stores null, so `saveMessenger("", x)` clears the session.
        messengerSession = token.takeIf { it.isNotBlank() }?.let { it to expiresAtMs }
    }

    @Synchronized
    fun clear() {
        messengerSession = null
        // This also erases the push token, along with every other key in the file.
        prefs.edit().clear().apply()
    }

    companion object {
        private const val SECURE_PREFS_FILE = "belvoro_auth_secure"
        private const val KEY_ACCESS = "access"
        private const val KEY_REFRESH = "refresh"
        private const val KEY_USER = "user"
    }
}
