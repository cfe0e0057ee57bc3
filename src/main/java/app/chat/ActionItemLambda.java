/*
 * Draws a labeled text field: invoke casts the composer argument, derives the call flags from the
 * stored flags and hands the captured label, value, visibility and edit handler to
 * CallScreenKt.LabeledTextField.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ActionItemLambda implements Function2 {
    public final String label;
    public final String value;
    public final boolean visible;
    public final Function1 onValueChange;
    public final int flags;

    public ActionItemLambda(String label, String value, boolean visible, Function1 onValueChange, int flags) {
        this.label = label;
        this.value = value;
        this.visible = visible;
        this.onValueChange = onValueChange;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer currentComposer = (Composer) composer;
        ((Number) changed).intValue();
        // The low bit is forced on before updateChangedFlags, so stored flags of 4 become 5 and flags of 5
        // stay 5.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        CallScreenKt.LabeledTextField(this.label, this.value, this.visible, this.onValueChange, currentComposer, updatedFlags, 0);
        return Unit.INSTANCE;
    }
}
