/*
 * Stores the arguments for FieldsKt.renderText and replays them when invoked with a composer. It
 * passes updateChangedFlags of changed with its low bit set and returns Unit.INSTANCE.
 */
package app.chat;

import app.components.FieldsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class TextArgsInvoker implements Function2 {
    public final String label;
    public final String value;
    public final float size;
    public final Modifier modifier;
    public final int changed;

    public TextArgsInvoker(String label, String value, float size, Modifier modifier, int changed) {
        this.label = label;
        this.value = value;
        this.size = size;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The Integer argument is only null-checked through getClass; its value does not affect
        // the flags.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        FieldsKt.renderText(this.label, this.value, this.size, this.modifier, composer, flags);
        return Unit.INSTANCE;
    }
}
