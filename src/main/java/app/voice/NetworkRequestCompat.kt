package app.voice

import androidx.work.Logger

/** Сетевой запрос, построенный из требований к сети. */
class NetworkRequestCompat(val wrapped: Any?) {
    companion object {
        val TAG = Logger.tagWithPrefix("NetworkRequestCompat")
    }
}
