/*
 * Publishes a JSON object to the room as a task a coroutine scope runs.
 */
package app.call2

import io.livekit.android.room.Room
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class PublishDataTask(
    private val room: Room,
    private val data: JSONObject,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Failures while publishing are swallowed
        runCatching {
            // Serialized to UTF-8 bytes and sent under a fixed topic.
            room.localParticipant.publishData(data.toString().toByteArray(Charsets.UTF_8), topic = "belvoro.video")
        }
    }
}
