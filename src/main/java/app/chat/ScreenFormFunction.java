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
    public final ChannelMedia state;
    public final ChatViewModel repository;
    public final boolean enabled;
    public final boolean visible;
    public final Function0 onSubmit;
    public final Function0 onCancel;
    public final MutableState focus;
    public final Function0 onChange;
    public final Function0 onClear;
    public final Function0 onAction;
    /**
     * Caller's flags. On each invoke bit 0 is set and the result goes through updateChangedFlags before it
     * becomes FormScreen's last argument, so for example 0 becomes Y(1).
     */
    public final int changedFlags;

    public ScreenFormFunction(ChannelMedia state, ChatViewModel repository, boolean enabled, boolean visible, Function0 onSubmit, Function0 onCancel, MutableState focus, Function0 onChange, Function0 onClear, Function0 onAction, int changedFlags) {
        this.state = state;
        this.repository = repository;
        this.enabled = enabled;
        this.visible = visible;
        this.onSubmit = onSubmit;
        this.onCancel = onCancel;
        this.focus = focus;
        this.onChange = onChange;
        this.onClear = onClear;
        this.onAction = onAction;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object input, Object param) {
        // A non-composer input or a non-Integer param fails with ClassCastException before
        // FormScreen runs.
        Composer composer = (Composer) input;
        ((Integer) param).intValue();
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        VideoPageKt.VideoPage(state, repository, enabled, visible, onSubmit, onCancel, focus, onChange, onClear, onAction, composer, changed);
        return Unit.INSTANCE;
    }
}
