/*
 * Downloads a release APK into the target file over a blocking HTTP call, passing every chunk
 * through a SHA-256 digest and reporting whole-percent progress. A helper coroutine in the
 * caller's scope cancels the call when that scope is cancelled. The result is true only when the
 * byte count equals the release size and the hex digest equals the release hash.
 */
package app.update

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest

internal suspend fun downloadUpdate(
    scope: CoroutineScope,
    info: Release,
    target: File,
    progressUpdater: DownloadProgressUpdater
): Boolean {
    val client = UpdateManager.longClient
    val request = Request.Builder().url(info.apkUrl).build()
    val call = client.newCall(request)
    // Cancels the blocking HTTP call once the surrounding work is cancelled
    val cancelTask = scope.launch(start = CoroutineStart.UNDISPATCHED, block = cancelOnCancellation(call))
    return try {
        call.execute().use { response ->
            val body = response.body ?: return false
            if (!response.isSuccessful) return false
            val contentLength = body.contentLength()
            // A negative length means the server did not declare one, so only a declared length is
            // checked against the release size.
            if (contentLength >= 0 && contentLength != info.size) return false
            val digest = MessageDigest.getInstance("SHA-256")
            var downloadedBytes = 0L
            var lastProgress = 0
            body.byteStream().use { input ->
                FileOutputStream(target).use { output ->
                    val buffer = ByteArray(65536)
                    while (true) {
                        scope.coroutineContext.ensureActive()
                        val read = input.read(buffer)
                        if (read < 0) break
                        downloadedBytes += read
                        if (downloadedBytes > info.size) return false
                        digest.update(buffer, 0, read)
                        output.write(buffer, 0, read)
                        // With a size of 1000 bytes, 250 bytes read gives 25; the callback fires
                        // only when this integer percent changes.
                        val progress = (downloadedBytes * 100 / info.size).toInt()
                        if (progress != lastProgress) {
                            lastProgress = progress
                            progressUpdater(progress)
                        }
                    }
                }
            }
            downloadedBytes == info.size && UpdateManager.toHex(digest.digest()) == info.hash
        }
    } finally {
        // Ends the helper so it cannot outlive this download.
        cancelTask.cancel()
    }
}
