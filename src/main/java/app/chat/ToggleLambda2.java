/*
 * Draws one device option row by passing the captured label, the enabled and selected flags, the
 * icon and the click handler to CallScreenKt.DeviceOption, in that order.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class ToggleLambda2 implements Function2 {
    public final String label;
    public final boolean enabled;
    public final boolean selected;
    public final ImageVector icon;
    public final Function0 onClick;
    public final int changed;

    public ToggleLambda2(String label, boolean enabled, boolean selected, ImageVector icon, Function0 onClick, int changed) {
        this.label = label;
        this.enabled = enabled;
        this.selected = selected;
        this.icon = icon;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer currentComposer = (Composer) composer;
        ((Number) changed).intValue();
        // The captured changed field, not the invoke parameter that shadows it, supplies the
        // flags; ORing 1 turns a stored 2 into 3 before updateChangedFlags.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        CallScreenKt.DeviceOption(this.label, this.enabled, this.selected, this.icon, this.onClick, currentComposer, updatedFlags);
        return Unit.INSTANCE;
    }
}
