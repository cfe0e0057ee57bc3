/*
 * Answers a peer's video request by turning the camera on and reporting the outcome through
 * sendDataMessage.
 */
package app.call2

import org.json.JSONObject

internal suspend fun CallManager.videoReply(id: String?) {
    val ok = toggleCamera(true)
    if (!ok) {
        stateFlow.value = stateFlow.value.copy(
            error = "Камера недоступна. Аудиозвонок продолжается.",
        )
        // Without an id, only the error text is set.
        if (id != null) sendDataMessage(JSONObject().put("type", "video-decline").put("id", id))
    } else if (id != null) {
        sendDataMessage(JSONObject().put("type", "video-accept").put("id", id))
    }
}
