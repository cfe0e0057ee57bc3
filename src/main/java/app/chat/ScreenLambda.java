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

    public final String title;
    public final ChatViewModel service;
    public final boolean enabled;
    public final int size;
    public final String subtitle;
    public final boolean selected;
    public final Boolean flag;
    public final boolean visible;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final boolean pinned;
    public final Function0 onAction;
    public final Function0 onSecondary;
    public final boolean expanded;
    public final boolean highlighted;
    public final Function0 onToggle;
    public final Function0 onClose;
    public final Modifier theme;
    public final MutableState state;
    public final int flags;
    public final int changed;

    public ScreenLambda(String title, ChatViewModel service, boolean enabled, int size, String subtitle, boolean selected, Boolean flag, boolean visible, Function0 onClick, Function0 onLongClick, boolean pinned, Function0 onAction, Function0 onSecondary, boolean expanded, boolean highlighted, Function0 onToggle, Function0 onClose, Modifier theme, MutableState state, int flags, int changed) {
        this.title = title;
        this.service = service;
        this.enabled = enabled;
        this.size = size;
        this.subtitle = subtitle;
        this.selected = selected;
        this.flag = flag;
        this.visible = visible;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.pinned = pinned;
        this.onAction = onAction;
        this.onSecondary = onSecondary;
        this.expanded = expanded;
        this.highlighted = highlighted;
        this.onToggle = onToggle;
        this.onClose = onClose;
        this.theme = theme;
        this.state = state;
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
        MediaUiHelpers.VideoPlayer(this.title, this.service, this.enabled, this.size, this.subtitle, this.selected, this.flag, this.visible, this.onClick, this.onLongClick, this.pinned, this.onAction, this.onSecondary, this.expanded, this.highlighted, this.onToggle, this.onClose, this.theme, this.state, composer, updatedFlags, updatedChanged);
        return Unit.INSTANCE;
    }
}
