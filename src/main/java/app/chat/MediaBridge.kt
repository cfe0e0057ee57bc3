/*
 * Exposes two methods to page JavaScript: events are posted to the main thread, and media
 * operations run directly on the calling thread.
 */
package app.chat

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/** JS-мост страницы поста. */
class MediaBridge(
    val media: ChunkUploader,
    val isAllowed: () -> Boolean,
    val onEvent: (String, String) -> Unit,
) {
    /** Пока флаг поднят, вызовы страницы обрабатываются. */
    val enabled = AtomicBoolean(true)

    /** События страницы передаются в главный поток. */
    val handler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun dispatch(action: String, payload: String) {
        // Calls with an action over 32 characters or a payload over 100,000 are dropped without
        // notice, and accepted ones become a kind 0 DispatchTask.
        if (enabled.get() && action.length <= 32 && payload.length <= 100_000) {
            handler.post(DispatchTask(this, action, payload, 0))
        }
    }

    /** Возвращает "" при успехе либо причину отказа. */
    @JavascriptInterface
    fun stagePostMedia(payload: String): String {
        if (!enabled.get() || !isAllowed() || payload.length > 400_000) return "Загрузка недоступна"
        // Any throwable becomes the returned reason, with a fixed text when it has no message.
        return try {
            media.handleOperation(JSONObject(payload))
            ""
        } catch (e: Throwable) {
            e.message ?: "Не удалось подготовить файл"
        }
    }
}
