/*
 * Function object that captures the arguments of Icons.FormScreen and calls FormScreen again with
 * them when invoked with a composer and an Integer. The Integer is only unboxed and its value is
 * ignored.
 * FormScreen is the viewer's VideoPage (the media item, the view model, the page flags and
 * callbacks in the same order), so this is VideoPage's restart step.
 */
package app.chat;

import app.ui.VideoPageKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.MutableState;

/**
 * Файл: app/chat/ScreenFormFunction.java
 */
public final class ScreenFormFunction implements Function2 {
    public final ChannelMedia media;
    public final ChatViewModel viewModel;
    public final boolean isActive;
    public final boolean showLoading;
    public final Function0 onVideoClick;
    public final Function0 onVideoLoaded;
    public final MutableState showSoundControl;
    public final Function0 onFullscreenClick;
    public final Function0 onLoadStart;
    public final Function0 onReady;
    /**
     * Caller's flags. On each invoke bit 0 is set and the result goes through updateChangedFlags before it
     * becomes FormScreen's last argument, so for example 0 becomes Y(1).
     */
    public final int changedFlags;

    public ScreenFormFunction(ChannelMedia media, ChatViewModel viewModel, boolean isActive, boolean showLoading, Function0 onVideoClick, Function0 onVideoLoaded, MutableState showSoundControl, Function0 onFullscreenClick, Function0 onLoadStart, Function0 onReady, int changedFlags) {
        this.media = media;
        this.viewModel = viewModel;
        this.isActive = isActive;
        this.showLoading = showLoading;
        this.onVideoClick = onVideoClick;
        this.onVideoLoaded = onVideoLoaded;
        this.showSoundControl = showSoundControl;
        this.onFullscreenClick = onFullscreenClick;
        this.onLoadStart = onLoadStart;
        this.onReady = onReady;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object input, Object param) {
        // A non-composer input or a non-Integer param fails with ClassCastException before
        // FormScreen runs.
        Composer composer = (Composer) input;
        ((Integer) param).intValue();
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        VideoPageKt.VideoPage(media, viewModel, isActive, showLoading, onVideoClick, onVideoLoaded, showSoundControl, onFullscreenClick, onLoadStart, onReady, composer, changed);
        return Unit.INSTANCE;
    }
}
