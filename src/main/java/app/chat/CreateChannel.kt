/*
 * Turns a JSON request into a new channel and writes a JSON reply into a Compose state. It first
 * maps interest names to catalog IDs, then uploads an optional data-URL cover, then creates the
 * group through the view model. The reply always echoes the request number and adds a notice, a
 * channel or an error. Cancellation is rethrown, so no reply is written in that case.
 */
package app.chat

import android.util.Base64
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Создание канала/группы.
 * Интересы задаются ID или названиями из каталога.
 */
class CreateChannel(private val input: JSONObject, private val viewModel: ChatViewModel, private val resultState: MutableState<String?>) {
    suspend fun run() {
        val out = JSONObject().put("request", input.optInt("request"))
        try {
            val fields = input.optJSONObject("fields") ?: throw IllegalArgumentException("Required value was null.")
            // interestText — интересы через запятую: ID или названия (без учёта регистра)
            val interestText = input.optString("interestText")
            val tokens = interestText.split(',').map { it.trim() }.filterNot { it.isBlank() }
            if (tokens.isNotEmpty()) {
                val catalog = viewModel.loadContentInterests()
                // Each token must match a catalog entry by exact ID or by label, ignoring case.
                // One unknown token stops the whole request with an error that names it. For
                // example, "Music, 42" becomes two IDs.
                val ids = tokens.map { t -> catalog.firstOrNull { it.id == t || it.label.equals(t, ignoreCase = true) }
                    ?.id ?: throw IllegalArgumentException("Интерес «$t» не найден в каталоге") }
                // Duplicates are dropped, so "music, Music" yields one ID.
                fields.put("interests", JSONArray(ids.distinct()))
            }
            val cover = input.optString("cover")
            if (cover.isBlank().not()) {
                // data URL: "data:<mime>;base64,<данные>"
                val mime = cover.substringBefore(';').removePrefix("data:")
                // Length is checked on the encoded text before decoding, which avoids decoding an
                // oversized payload.
                if (mime.startsWith("image/").not() || cover.length >= 1400000) throw IllegalArgumentException("Failed requirement.")
                // With no comma, the whole string is decoded.
                val bytes = Base64.decode(cover.substringAfter(',', cover), 0)
                if (bytes.size > 1000000) throw IllegalArgumentException("Failed requirement.")
                fields.put("coverUrl", viewModel.socialRepository.uploadImage(bytes, input.optString("fileName", "cover"), mime))
            }
            val created = viewModel.createGroup(fields)
            if (created.optBoolean("moderationHold")) {
                out.put("notice", created.optString("message", "Канал отправлен на модерацию"))
            } else {
                val channel = JSONObject().put("id", created.optString("id"))
                    .put("title", created.optString("name", fields.optString("name")))
                    .put("description", created.optString("description"))
                // optString returns a JSON null as the text "null", so it is sent as an empty
                // cover.
                val coverUrl = created.optString("coverUrl"); out.put("channel", channel.put("cover", if (coverUrl == "null") "" else coverUrl))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            out.put("error", e.message ?: "Не удалось создать канал")
        }
        // Runs after success and after a caught failure alike.
        resultState.value = out.toString()
    }
}
