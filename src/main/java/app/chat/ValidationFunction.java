/*
 * Captures the label, value, field hint, autofill controller, change callback and flags of
 * AutofillTextField. It repeats that call when invoked with a composer and an Integer whose
 * value is ignored.
 */
package app.chat;

import app.autofill.AutofillTextFieldKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Файл: app/chat/ValidationFunction.java
 */
public final class ValidationFunction implements Function2 {
    public final String label;

    public final String value;
    public final CredentialField hint;
    public final AutofillController controller;
    public final Function1 onValueChange;
    public final int changedFlags;

    public ValidationFunction(String label, String value, CredentialField hint, AutofillController controller, Function1 onValueChange, int changedFlags) {
        this.label = label;
        this.value = value;
        this.hint = hint;
        this.controller = controller;
        this.onValueChange = onValueChange;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object input, Object param) {
        Composer composer = (Composer) input;
        ((Integer) param).intValue();
        // Bit 0 is set on the stored flags before updateChangedFlags, so flags 4 become Y(5).
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        AutofillTextFieldKt.AutofillTextField(label, value, hint, controller, onValueChange, composer, changed);
        return Unit.INSTANCE;
    }
}
