/*
 * Checks every video part of a message against its cached file and throws on the first entry that
 * cannot be read, reports no positive duration, has no video track, or runs over 30 minutes.
 * Non-video parts are passed over.
 */
package app.chat

import android.media.MediaMetadataRetriever
import org.json.JSONObject

class VideoFileValidator(val entries: ArrayList<Pair<JSONObject, StagedAttachment>>) {
    fun validate() {
        entries.forEach { (part, entry) ->
            if (part.getString("type") != "video") return@forEach
            val retriever = MediaMetadataRetriever()
            try {
                try {
                    retriever.setDataSource(entry.file.absolutePath)
                } catch (_: RuntimeException) {
                    // A read failure becomes an IllegalStateException that names the entry.
                    error("Не удалось прочитать видео: ${entry.name}")
                }
                val duration =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLongOrNull()
                // A missing or non-numeric duration becomes null and fails here, as does an
                // audio-only file.
                require(
                    duration != null && duration > 0 &&
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) == "yes"
                ) { "Не удалось определить параметры видео: ${entry.name}" }
                // The limit is 30 × 60,000 = 1,800,000 ms, and a video exactly 30 minutes long
                // passes.
                require(duration <= 30 * 60_000L) { "Видео «${entry.name}» длиннее 30 минут" }
            } finally {
                // The retriever is released on every path, including thrown errors.
                retriever.release()
            }
        }
    }
}
