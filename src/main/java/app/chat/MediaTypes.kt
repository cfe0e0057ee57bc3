/*
 * The media viewer's names that stand for classes kept elsewhere under other names, the audio and
 * video player state the Java listeners share, and the viewer's page, image and retry item.
 */
package app.chat

import android.content.Context
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale

typealias MediaItem = ChannelMedia
typealias GridMedia = FeedGridCell
typealias ViewerPaging = MediaPagination
typealias MediaSource = PhotoSource
typealias ChatMediaSource = PhotoSource
typealias PostVideoDataSource = RangedVideoDataSource
typealias StreamEngine = AudioPlayerState

/** The player's callbacks under the names the session effect (WebViewEffectFactory) gives them. */
typealias PlayerSession = AudioPlayerState
typealias PlayerSizeListener = SeekAction
typealias PlayerCompletionListener = PlaybackToggleAction
typealias SessionDisposer = PlayerDisposableHandler

/** The ten-second steps of the player's menu (DropdownMenuItems). */
typealias DropdownMenuAction = ButtonAction

/** The trailing page of the viewer: more items can be loaded, or loading them failed. */
typealias PageError = MediaPagination

/** A media item as the bridge builds it: a URL, whether it is a video and whether it needs the token. */
fun MediaItem(url: String, isVideo: Boolean, isPrivate: Boolean): MediaItem = ChannelMedia(url, isVideo, isPrivate)

/** The player state one video page or voice message owns; the Java listeners write its fields. */
class AudioPlayerState(context: Context) : VideoPlayer(context)

/** Shows an image that pinches to zoom. */
@Composable
fun ZoomableImage(media: String, contentDescription: String, modifier: Modifier, contentScale: ContentScale) {
    val scale = remember(media) { mutableFloatStateOf(1f) }
    val state = rememberTransformableState { zoom, _, _ -> scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, 5f) }
    ShowImage(media, contentDescription, modifier.transformable(state).graphicsLayer(scaleX = scale.floatValue, scaleY = scale.floatValue), contentScale)
}
