/*
 * Maps type to a deferred builder: 0 gives a memory cache at a quarter of available memory, and 1
 * gives a 350 MiB disk cache under cacheDir/coil; 2 and 3 give Coil's own default disk and memory
 * caches.
 */
package app.chat

import android.content.Context

import coil.disk.DiskCache
import coil.memory.MemoryCache

import java.io.File

fun CacheFactory(context: Context, type: Int): () -> Any = when (type) {
    0 -> { { MemoryCache.Builder(context).maxSizePercent(.25).build() } }
    1 -> { { DiskCache.Builder()
        .directory(File(context.cacheDir, "coil"))
        .maxSizeBytes(350L * 1024 * 1024)
        .build() } }
    2 -> { { DiskCache.Builder().directory(File(context.cacheDir, "image_cache")).build() } }
    else -> { { MemoryCache.Builder(context).build() } }
}
