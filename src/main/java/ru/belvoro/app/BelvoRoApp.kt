/*
 * The application: Hilt's singleton component (through Hilt_BelvoRoApp), the notification
 * channel the message notifications post to, and the image loader Coil's shared loader is.
 */
package ru.belvoro.app

import android.app.NotificationManager
import app.voice.VoiceHelpers
import app.chat.CacheFactory
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import dagger.hilt.android.HiltAndroidApp
import okhttp3.OkHttpClient
import ru.belvoro.app.data.BackendOverride

@HiltAndroidApp
class BelvoRoApp : Hilt_BelvoRoApp(), ImageLoaderFactory {
    override fun onCreate() {
        super.onCreate()
        getSystemService(NotificationManager::class.java)?.let(VoiceHelpers::ensureNotificationChannel)
    }

    /** Images are kept in a quarter of the memory and 350 MiB on disk, fetched from the backend the app uses. */
    @Suppress("UNCHECKED_CAST")
    override fun newImageLoader() = ImageLoader.Builder(this)
        .memoryCache(CacheFactory(this, 0) as () -> MemoryCache)
        .diskCache(CacheFactory(this, 1) as () -> DiskCache)
        .okHttpClient { OkHttpClient.Builder().addInterceptor(BackendOverride).build() }
        .build()
}
