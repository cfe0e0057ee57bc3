/*
 * Fetches the release manifest from the network and turns it into a Release only when every field
 * passes strict checks. fetchLatestRelease owns the response and closes it through use, and
 * readRelease parses and validates it. Any exception, such as a missing JSON key or malformed
 * JSON, becomes null. Cancellation is rethrown so that the calling coroutine still stops.
 */
package app.update

import android.net.Uri
import android.os.Build
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

// Fetches the latest release manifest; any failure other than cancellation yields null.
internal val fetchLatestRelease: suspend CoroutineScope.() -> Release? = {
    try {
        // The millisecond timestamp in the query, together with FORCE_NETWORK, keeps caches from
        // serving an older manifest.
        val request = Request.Builder()
            .url("https://downloads.example/soft/downloads/belvoro-latest.json?check=" + System.currentTimeMillis())
            .cacheControl(CacheControl.FORCE_NETWORK)
            .build()
        UpdateManager.httpClient.newCall(request).execute().use { readRelease(it) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }
}

// Fetches the latest release manifest through fetchLatestRelease with UpdateManager's client.
internal class LatestReleaseFetcher(private val client: OkHttpClient) {
    suspend fun fetchLatest(): Release? = coroutineScope { fetchLatestRelease() }
}

// Parses the manifest and returns null unless every field passes validation.
private fun readRelease(response: Response): Release? {
    if (!response.isSuccessful) return null
    val body = response.body ?: return null
    // Reject manifests larger than 64 KiB.
    if (body.source().request(65537L)) return null
    val json = JSONObject(body.source().readUtf8())
    val code = json.getLong("versionCode")
    if (json.getString("packageName") != "ru.belvoro.app"
        || code <= 48L || code > 2100000000L
        || json.getInt("minSdk") > Build.VERSION.SDK_INT) {
        return null
    }
    val version = json.getString("versionName")
    val notes = json.getString("releaseNotes")
    val url = json.getString("apkUrl")
    val apkUrl = Uri.parse(url)
    // The version needs two to four numeric parts, such as 2.5 or 2.5.1. The APK path must contain
    // that exact version and have no port, credentials, query or fragment.
    if (!version.matches(Regex("[0-9]+(\\.[0-9]+){1,3}"))
        || notes.isBlank() || notes.length > 3000
        || apkUrl.scheme != "https" || apkUrl.host != "downloads.example"
        || apkUrl.port != -1 || apkUrl.userInfo != null
        || apkUrl.query != null || apkUrl.fragment != null
        || apkUrl.path != "/soft/downloads/BelvoRo-$version-release.apk"
    ) {
        return null
    }
    val size = json.getLong("sizeBytes")
    val hash = json.getString("sha256")
    // The size limit 157286400 equals 150 MiB. The hash must be exactly 64 lowercase hex
    // characters.
    if (size !in 1L..157286400L || !hash.matches(Regex("[a-f0-9]{64}"))
        || json.getString("certificateSha256") != "d5d410c2b6b9742cb971eac3682b036fd2da75908e4c0d71e8a7b1e412c56859"
    ) {
        return null
    }
    return Release(code, version, notes, url, size, hash)
}
