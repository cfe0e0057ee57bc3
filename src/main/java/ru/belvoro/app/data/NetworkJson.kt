/*
 * Shared JSON settings and helpers that turn server replies into app values. apiError reads an
 * HTTP error body, takes its text from parseMessage, and falls back to a fixed per-status message.
 * parseCalls accepts either a bare array or an object that wraps one under "calls".
 */
package ru.belvoro.app.data

import java.io.IOException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import retrofit2.HttpException

/**
 * Lenient decoding skips unknown keys, and a null or invalid value for a field with a default
 * falls back to that default.
 */
val AppJson = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
    isLenient = true
    coerceInputValues = true
}

@Throws(IOException::class)
fun apiError(e: HttpException): ApiException {
    // Reading the body can throw IOException, which is why the function declares it; a missing
    // body becomes an empty string.
    val raw = e.response()?.errorBody()?.string().orEmpty()
    val code = e.code()
    // On 401 the server's message is ignored in favour of the local fallback text.
    val message = if (code == 401) null else parseMessage(raw)
    return ApiException(code, message ?: httpFallback(code))
}

fun parseCalls(text: String): List<CallView> {
    if (text.isBlank()) return emptyList()
    val root = AppJson.parseToJsonElement(text)
    // An object with no array under "calls", or any other JSON value, yields an empty list.
    val arr = when (root) {
        is JsonArray -> root
        is JsonObject -> root["calls"] as? JsonArray ?: return emptyList()
        else -> return emptyList()
    }
    return AppJson.decodeFromJsonElement(
        ListSerializer(CallView.serializer()),
        arr,
    )
}

fun parseMessage(text: String): String? {
    if (text.isBlank()) return null
    return try {
        val obj = AppJson.parseToJsonElement(text) as? JsonObject ?: return null
        // A JSON null counts as absent, so {"message":null,"error":"..."} gives the error text.
        val el = obj["message"]?.takeIf { it !is JsonNull } ?: obj["error"]?.takeIf { it !is JsonNull } ?: return null
        when (el) {
            is JsonPrimitive -> el.content
            is JsonArray -> el.joinToString(". ") { (it as? JsonPrimitive)?.content ?: it.toString() }
            else -> null
        }
    } catch (e: Exception) {
        null
    }
}

private fun httpFallback(code: Int): String = when (code) {
    401 -> "Сессия истекла. Войдите снова."
    403 -> "Недостаточно прав"
    404 -> "Не найдено"
    429 -> "Слишком много запросов. Подождите немного."
    else -> "Ошибка сервера ($code)"
}

/** The text of a string or number field; null when absent or JSON null. */
fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content

/** A whole-number field; null when absent or not a number. */
fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.content?.toLongOrNull()
