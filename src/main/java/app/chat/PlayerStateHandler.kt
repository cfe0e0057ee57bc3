/*
 * Turns a three-way play request into player actions: true starts or resumes playback, false
 * pauses, and null only auto-starts. Whenever the decoder is inactive, the media is fetched again
 * through fetchAuthorizedMedia, with autoStart deciding whether it plays once it is ready.
 */
package app.chat

import androidx.compose.runtime.MutableState
import app.media.ui.fetchAuthorizedMedia
import app.media.ui.isDismissed

internal suspend fun handlePlayerState(
    shouldPlay: Boolean?,
    audioPlayer: AudioPlayerState,
    resetOnPause: Boolean,
    autoStart: Boolean,
    mediaUriState: MutableState<String?>,
    isPrivate: Boolean,
    owner: ChatViewModel,
    url: String,
    startPositionMs: Int,
    pendingFetchState: MutableState<String?>,
) {
    when (shouldPlay) {
        true -> {
            // Dismissed media forces a release and a fresh fetch, even while a decoder is still
            // active.
            if (audioPlayer.isDecoderActive.not() || mediaUriState.isDismissed()) {
                if (mediaUriState.isDismissed()) {
                    audioPlayer.release()
                }
                audioPlayer.fetchAuthorizedMedia(isPrivate, owner, url, startPositionMs, pendingFetchState, mediaUriState, autoStart = true)
            } else {
                // Play is marked as wanted, but the decoder starts right away only if it is
                // already prepared.
                audioPlayer.playWanted = true
                if (audioPlayer.preparedFlag) {
                    audioPlayer.mediaDecoder?.start()
                    audioPlayer.onPlaybackChanged(true)
                }
            }
        }

        false -> {
            audioPlayer.pause()
            // After the pause, an inactive decoder is fetched again without autostart when reset
            // on pause is asked for.
            if (resetOnPause && audioPlayer.isDecoderActive.not()) {
                audioPlayer.fetchAuthorizedMedia(isPrivate, owner, url, startPositionMs, pendingFetchState, mediaUriState, autoStart = false)
            }
        }

        null -> {
            if (autoStart && audioPlayer.isDecoderActive.not()) {
                audioPlayer.fetchAuthorizedMedia(isPrivate, owner, url, startPositionMs, pendingFetchState, mediaUriState, autoStart = true)
            }
        }
    }
}
