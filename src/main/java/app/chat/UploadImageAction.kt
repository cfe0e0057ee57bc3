/*
 * Uploads the image at imageUri and writes a JSON reply to result that always carries requestId,
 * field and phase "image", plus either url or error.
 */
package app.chat

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.compose.runtime.MutableState

import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Загружает выбранную картинку и записывает JSON-ответ с адресом или ошибкой.
 */
class UploadImageAction(
    private val requestId: Int,
    private val field: String,
    private val imageUri: Uri?,
    private val context: Context,
    private val viewModel: ChatViewModel,
    private val knownMediaUrls: ConcurrentHashMap.KeySetView<String, Boolean>,
    private val result: MutableState<String?>,
) {
    @Suppress("CyclomaticComplexMethod")
    suspend fun invoke() {
        val response = JSONObject()
            .put("request", requestId)
            .put("field", field)
            .put("phase", "image")
        val uri = imageUri
        // With no image picked, the reply goes out with neither url nor error.
        if (uri == null) {
            result.value = response.toString()
            return
        }
        try {
            val mime = context.contentResolver.getType(uri).orEmpty()
            // A missing or non-image MIME type fails require, and the error branch below handles
            // it.
            require(mime.startsWith("image/"))
            val bytes = withContext(Dispatchers.IO) { context.readImageBytesEffect(uri) }
            // For example, image/png gives "image.png". An unknown type falls back to jpg, while
            // the upload still sends the real MIME type.
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) ?: "jpg"
            val uploaded = viewModel.socialRepository.uploadImage(bytes, "image.$extension", mime)
            response.put("url", resolveUri(uploaded, knownMediaUrls))
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (exception: Exception) {
            response.put("error", "Не удалось загрузить изображение")
        }
        result.value = response.toString()
    }
}

/** Reads the picked image, at most 10 MiB, through its block (ReadImageBytesEffect). */
@Suppress("UNCHECKED_CAST")
private suspend fun Context.readImageBytesEffect(uri: Uri): ByteArray =
    coroutineScope { (ReadImageBytesEffect(this@readImageBytesEffect, uri, null) as suspend CoroutineScope.() -> ByteArray)(this) }

/** The uploaded image's address as the page knows it, remembered among the known media URLs. */
fun resolveUri(url: String?, known: MutableSet<String>): String = toThumbUrl(url, known)
