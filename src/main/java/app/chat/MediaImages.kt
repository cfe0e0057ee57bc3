/*
 * Compose helpers: one loads any model through Coil's shared loader, and the other picks a
 * thumbnail address.
 */
@file:JvmName("MediaImages")

package app.chat

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.Coil
import coil.compose.AsyncImage
import coil.request.ImageRequest
import java.io.Serializable
import ru.belvoro.app.data.ThumbWidth
import ru.belvoro.app.data.mediaThumbUrl

@Composable
fun ShowImage(model: Serializable, contentDescription: String, modifier: Modifier, contentScale: ContentScale, crossfade: Boolean = true) {
    // The same context builds the request and fetches Coil's image loader.
    val context = LocalContext.current
    AsyncImage(
        ImageRequest.Builder(context).data(model).crossfade(crossfade).build(),
          contentDescription = contentDescription,
          imageLoader = Coil.imageLoader(context),
           modifier = modifier, contentScale = contentScale)
}

/**
 * Falls back to the original url whenever mediaThumbUrl returns null.
 */
fun thumbnailUrl(url: String?, width: ThumbWidth): String? = mediaThumbUrl(url, width) ?: url
