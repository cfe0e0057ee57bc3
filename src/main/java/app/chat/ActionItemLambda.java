/*
 * Draws a labeled switch row: invoke casts the composer argument, derives the call flags from the
 * stored flags and hands the captured label, description, selection and click handler to
 * CallScreenKt.LabeledSwitch.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ActionItemLambda implements Function2 {
    public final String label;
    public final String description;
    public final boolean selected;
    public final Function1 onClick;
    public final int flags;

    public ActionItemLambda(String label, String description, boolean selected, Function1 onClick, int flags) {
        this.label = label;
        this.description = description;
        this.selected = selected;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer currentComposer = (Composer) composer;
        ((Number) changed).intValue();
        // The low bit is forced on before updateChangedFlags, so stored flags of 4 become 5 and flags of 5
        // stay 5.
        int size = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        CallScreenKt.LabeledSwitch(this.label, this.description, this.selected, this.onClick, currentComposer, size, 0);
        return Unit.INSTANCE;
    }
}
