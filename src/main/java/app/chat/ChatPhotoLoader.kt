/*
 * Fetches a chat photo, converts it on the IO dispatcher and caches the string under key, removing
 * key from pending on every exit.
 */
package app.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Загружает фото чата, переводит его в строку в фоне и кладёт в кэш.
internal class ChatPhotoLoader(
    private val owner: ChatViewModel,
    private val chatId: String,
    private val key: String,
    private val pending: MutableSet<String>,
    private val cache: MutableState<Map<String, String>>,
) {
    suspend fun run() {
        try {
            val data = owner.socialRepository.chatPhoto(chatId)
            val dataUrl = withContext(Dispatchers.IO) { toDataUrl(data) }
            store(dataUrl)
        } catch (e: CancellationException) {
            // Отмену корутины не глотаем как ошибку.
            throw e
        } catch (e: Exception) {
            // A failure caches an empty string, so the key still gets an entry.
            store("")
        } finally {
            pending.remove(key)
        }
    }

    // Кэш хранит не более 24 последних записей.
    private fun store(value: String) {
        // Map plus keeps insertion order and replaces an existing value in place, so takeLast(24)
        // drops the earliest-inserted keys: a 25th new key evicts the first.
        cache.value = (cache.value + (key to value))
            .entries
            .toList()
            .takeLast(24)
            .associate { it.key to it.value }
    }
}

/** The photo as a JPEG data URL, at most about 640 px on its longer side. */
private fun CoroutineScope.toDataUrl(bytes: ByteArray): String = ImageDataUrlEncoder(bytes, null).invoke(this, null) as String
