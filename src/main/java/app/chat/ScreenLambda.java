/*
 * Deferred call that renders the video player UI through MediaUiHelpers.VideoPlayer. It replays
 * the twenty-one values captured at construction together with the composer passed to invoke.
 * Several parameters share a type, such as the five Function0 callbacks and the many booleans. The
 * constructor order, the field order and the argument order in the call must therefore stay
 * aligned, because swapping two of them still compiles but wires the wrong callback or flag.
 */
package app.chat;

import app.media.ui.MediaUiHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;

public final class ScreenLambda implements Function2 {

    public final String url;
    public final ChatViewModel viewModel;
    public final boolean isPrivate;
    public final int startAt;
    public final String posterUrl;
    public final boolean showLoading;
    public final Boolean play;
    public final boolean looping;
    public final Function0 onReady;
    public final Function0 onEnded;
    public final boolean expanded;
    public final Function0 onPrevious;
    public final Function0 onNext;
    public final boolean hasPrevious;
    public final boolean hasNext;
    public final Function0 onFullscreen;
    public final Function0 onClose;
    public final Modifier modifier;
    public final MutableState muted;
    public final int flags;
    public final int changed;

    public ScreenLambda(String url, ChatViewModel viewModel, boolean isPrivate, int startAt, String posterUrl, boolean showLoading, Boolean play, boolean looping, Function0 onReady, Function0 onEnded, boolean expanded, Function0 onPrevious, Function0 onNext, boolean hasPrevious, boolean hasNext, Function0 onFullscreen, Function0 onClose, Modifier modifier, MutableState muted, int flags, int changed) {
        this.url = url;
        this.viewModel = viewModel;
        this.isPrivate = isPrivate;
        this.startAt = startAt;
        this.posterUrl = posterUrl;
        this.showLoading = showLoading;
        this.play = play;
        this.looping = looping;
        this.onReady = onReady;
        this.onEnded = onEnded;
        this.expanded = expanded;
        this.onPrevious = onPrevious;
        this.onNext = onNext;
        this.hasPrevious = hasPrevious;
        this.hasNext = hasNext;
        this.onFullscreen = onFullscreen;
        this.onClose = onClose;
        this.modifier = modifier;
        this.muted = muted;
        this.flags = flags;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Only flags gets bit 0 forced on before updateChangedFlags; changed is converted as it is. Both
        // converted values go last, flags before changed, and the second invoke argument is
        // unused.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed);
        MediaUiHelpers.VideoPlayer(this.url, this.viewModel, this.isPrivate, this.startAt, this.posterUrl, this.showLoading, this.play, this.looping, this.onReady, this.onEnded, this.expanded, this.onPrevious, this.onNext, this.hasPrevious, this.hasNext, this.onFullscreen, this.onClose, this.modifier, this.muted, composer, updatedFlags, updatedChanged);
        return Unit.INSTANCE;
    }
}
