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
    public final AudioPlayerState $player;
    public final ChatViewModel $viewModel;
    public final String $url;
    public final boolean $isPrivate;
    public final int $startAt;
    public final String $posterUrl;
    public final boolean $showLoading;
    public final Boolean $play;
    public final boolean $looping;
    public final Function0 $onReady;
    public final Function0 $onEnded;
    public final boolean $expanded;
    public final boolean $hasPrevious;
    public final boolean $hasNext;
    public final Function0 $onPrevious;
    public final Function0 $onNext;
    public final Function0 $onFullscreen;
    public final Function0 $onClose;
    public final Function1 $onAspectRatio;
    public final Modifier $modifier;
    public final MutableState $muted;
    public final int $changed;
    public final int $changed1;
    public final int $changed2;
    public final int $defaults;

    public PlayerContent(
            AudioPlayerState player, ChatViewModel viewModel,
            String url, boolean isPrivate, int startAt,
            String posterUrl, boolean showLoading, Boolean play, boolean looping,
            Function0 onReady, Function0 onEnded,
            boolean expanded, boolean hasPrevious,
            boolean hasNext, Function0 onPrevious,
            Function0 onNext, Function0 onFullscreen, Function0 onClose,
            Function1 onAspectRatio, Modifier modifier,
            MutableState muted, int changed,
            int changed1, int changed2,
            int defaults) {
        $player = player;
        $viewModel = viewModel; $url = url; $isPrivate = isPrivate;
        $startAt = startAt; $posterUrl = posterUrl; $showLoading = showLoading;
        $play = play; $looping = looping;
        $onReady = onReady; $onEnded = onEnded;
        $expanded = expanded; $hasPrevious = hasPrevious;
        $hasNext = hasNext; $onPrevious = onPrevious;
        $onNext = onNext; $onFullscreen = onFullscreen;
        $onClose = onClose; $onAspectRatio = onAspectRatio; $modifier = modifier;
        $muted = muted; $changed = changed;
        $changed1 = changed1; $changed2 = changed2;
        $defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Three of the trailing int arguments are derived rather than passed through.
        // $changed has its lowest bit forced on, and it, $changed1 and $changed2 each go
        // through updateChangedFlags. $defaults is passed unchanged as the last argument. For example, a
        // $changed of 6 becomes 7 before updateChangedFlags sees it, and 7 stays 7.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags($changed | 1);
        int changedFlags1 = RecomposeScopeImplKt.updateChangedFlags($changed1);
        int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags($changed2);
        // Arguments follow the field order exactly, and PlayerControls calls the same helper in
        // this order, so adding or moving a parameter must be done in both places.
        MediaUiHelpers.renderVideoPlayer($player, $viewModel, $url, $isPrivate, $startAt, $posterUrl, $showLoading, $play, $looping, $onReady, $onEnded, $expanded, $hasPrevious, $hasNext, $onPrevious, $onNext, $onFullscreen, $onClose, $onAspectRatio, $modifier, $muted, composer, changedFlags, changedFlags1, changedFlags2, $defaults);
        return Unit.INSTANCE;
    }
}
