/*
 * Produces a verified APK for a release in the cache directory and prefers a copy that is already
 * there. A cached file named after the version code is reused only if its length equals
 * release.size, its SHA-256 matches release.hash and UpdateManager.isValidUpdate accepts it.
 * Otherwise UpdateManager.downloadApk writes a partial file, which is then checked and renamed
 * into place.
 */
package app.update

import android.app.Activity
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive

internal class ApkDownloader(
    private val activity: Activity,
    private val release: Release,
    private val listener: DownloadProgressUpdater
) {
    // Reuses a verified cached APK if present, otherwise downloads, verifies and stores it.
    suspend fun CoroutineScope.download(): File? {
        val directory = File(activity.cacheDir, "release-updates").apply { mkdirs() }
        val target = File(directory, "${release.code}.apk")
        val partial = File(directory, "${release.code}.partial.apk")
        try {
            if (target.length() == release.size) {
                val digest = FileInputStream(target).use { input ->
                    val messageDigest = MessageDigest.getInstance("SHA-256")
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        // The check runs once per 64 KiB chunk, so cancellation stops the hashing
                        // of a large file promptly.
                        coroutineContext.ensureActive()
                        val read = input.read(buffer)
                        if (read < 0) break
                        messageDigest.update(buffer, 0, read)
                    }
                    UpdateManager.toHex(messageDigest.digest())
                }
                if (digest == release.hash && UpdateManager.isValidUpdate(activity, target, release.code)) {
                    return target
                }
            }
            val downloaded = coroutineScope {
                UpdateManager.downloadApk(release, partial, listener)
            }
            if (!downloaded) return null
            // Stops here if the coroutine was cancelled during the download, so a cancelled run
            // never renames the partial file into place.
            coroutineContext.ensureActive()
            if (!UpdateManager.isValidUpdate(activity, partial, release.code) || !partial.renameTo(target)) return null
            // Deletes older release APKs so that only the newly accepted one stays in the cache.
            directory.listFiles()?.filter { it != target && it.extension == "apk" }?.forEach(File::delete)
            return target
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Throws if the coroutine is cancelled; any other failure is reported as null.
            coroutineContext.ensureActive()
            return null
        } finally {
            // Runs on every path. After a successful rename the partial file no longer exists, so
            // this only clears leftovers.
            partial.delete()
        }
    }
}

// Runs ApkDownloader for the release in the calling scope.
internal suspend fun CoroutineScope.downloadApk(activity: Activity, release: Release, listener: DownloadProgressUpdater): File? =
    with(ApkDownloader(activity, release, listener)) { download() }
