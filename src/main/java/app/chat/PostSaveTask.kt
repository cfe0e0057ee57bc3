/*
 * Uploads a post's sections, then launches its publishing in the view model's scope. Along the way
 * it writes JSON progress snapshots into a Compose state, each replacing the last. A snapshot
 * holds the payload's request number, a phase ("upload", "save" or "error"), a percent and an
 * optional error text.
 */
package app.chat

import java.util.concurrent.CancellationException

import org.json.JSONObject

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class PostSaveTask(
    private val payload: JSONObject,
    private val uploader: ChunkUploader,
    private val repository: ChatViewModel,
    private val progress: MutableState<String?>,
) {
    suspend operator fun invoke() {
        try {
            // requireNotNull throws when "post" is missing or not an object, and the generic catch
            // turns that into an "error" snapshot.
            val post = requireNotNull(payload.optJSONObject("post"))
            val progressFn = { p: Int ->
                reportProgress(payload, progress, "upload", p, null)
            }
            uploader.uploadSections(post, repository, progressFn)
            reportProgress(payload, progress, "save", 100, null)
            // Publishing is launched, not awaited, so deleteAll in finally can run before it
            // finishes, and a publish failure never yields an "error" snapshot here.
            repository.viewModelScope.launch { PublishPostAction(repository, post)() }
        } catch (error: CancellationException) {
            // Rethrowing keeps coroutine cancellation from being shown as an upload error.
            throw error
        } catch (error: Exception) {
            val message = error.message
            val errorText = message ?: "Не удалось загрузить файлы"
            reportProgress(payload, progress, "error", 0, errorText)
        } finally {
            // Uploaded chunks are released whatever the outcome
            uploader.deleteAll()
        }
    }

    companion object {
        fun reportProgress(json: JSONObject, target: MutableState<String?>, phase: String, percent: Int, error: String?) {
            val reported: JSONObject = JSONObject()
                .put("request", json.optInt("request"))
                .put("phase", phase)
                .put("percent", percent)
                .put("error", error)

            target.value = reported.toString()
        }
    }
}

suspend operator fun PublishPostAction.invoke() = run()
