/*
 * Holds every argument of one video player call, captured at construction, and replays it into
 * MediaUiHelpers.renderVideoPlayer each time it is invoked with a composer, then returns Unit. All
 * fields are final and set once by the constructor, so every invoke renders with the same source,
 * flags, callbacks and padding values. Only the composer comes from the caller, and the second
 * invoke argument is never read.
 */
package app.chat;

import app.media.ui.MediaUiHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;

public final class PlayerContent implements Function2 {
    public final AudioPlayerState $playerHolder;
    public final ChatViewModel $scope;
    public final String $sourceUrl;
    public final boolean $autoPlay;
    public final int $width;
    public final String $title;
    public final boolean $muted;
    public final Boolean $fullscreen;
    public final boolean $looping;
    public final Function0 $onPlay;
    public final Function0 $onPause;
    public final boolean $controlsVisible;
    public final boolean $showControls;
    public final boolean $showProgress;
    public final Function0 $onSeek;
    public final Function0 $onFullscreen;
    public final Function0 $onError;
    public final Function0 $onReady;
    public final Function1 $onDispose;
    public final Modifier $colors;
    public final MutableState $textStyle;
    public final int $paddingStart;
    public final int $paddingTop;
    public final int $paddingEnd;
    public final int $paddingBottom;

    public PlayerContent(
            AudioPlayerState playerHolder, ChatViewModel scope,
            String sourceUrl, boolean autoPlay, int width,
            String title, boolean muted, Boolean fullscreen, boolean looping,
            Function0 onPlay, Function0 onPause,
            boolean controlsVisible, boolean showControls,
            boolean showProgress, Function0 onSeek,
            Function0 onFullscreen, Function0 onError, Function0 onReady,
            Function1 onDispose, Modifier colors,
            MutableState textStyle, int paddingStart,
            int paddingTop, int paddingEnd,
            int paddingBottom) {
        $playerHolder = playerHolder;
        $scope = scope; $sourceUrl = sourceUrl; $autoPlay = autoPlay;
        $width = width; $title = title; $muted = muted;
        $fullscreen = fullscreen; $looping = looping;
        $onPlay = onPlay; $onPause = onPause;
        $controlsVisible = controlsVisible; $showControls = showControls;
        $showProgress = showProgress; $onSeek = onSeek;
        $onFullscreen = onFullscreen; $onError = onError;
        $onReady = onReady; $onDispose = onDispose; $colors = colors;
        $textStyle = textStyle; $paddingStart = paddingStart;
        $paddingTop = paddingTop; $paddingEnd = paddingEnd;
        $paddingBottom = paddingBottom;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Three of the trailing int arguments are derived rather than passed through.
        // $paddingStart has its lowest bit forced on, and it, $paddingTop and $paddingEnd each go
        // through updateChangedFlags. $paddingBottom is passed unchanged as the last argument. For example, a
        // $paddingStart of 6 becomes 7 before Y sees it, and 7 stays 7.
        int changed = RecomposeScopeImplKt.updateChangedFlags($paddingStart | 1);
        int changed1 = RecomposeScopeImplKt.updateChangedFlags($paddingTop);
        int changed2 = RecomposeScopeImplKt.updateChangedFlags($paddingEnd);
        // Arguments follow the field order exactly, and PlayerControls calls the same helper in
        // this order, so adding or moving a parameter must be done in both places.
        MediaUiHelpers.renderVideoPlayer($playerHolder, $scope, $sourceUrl, $autoPlay, $width, $title, $muted, $fullscreen, $looping, $onPlay, $onPause, $controlsVisible, $showControls, $showProgress, $onSeek, $onFullscreen, $onError, $onReady, $onDispose, $colors, $textStyle, composer, changed, changed1, changed2, $paddingBottom);
        return Unit.INSTANCE;
    }
}
