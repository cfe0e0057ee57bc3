/*
 * Captures the hint, value, field type, autofill state, change callback and flags of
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
    public final String hint;

    public final String value;
    public final CredentialField type;
    public final AutofillController state;
    public final Function1 onChange;
    public final int changedFlags;

    public ValidationFunction(String hint, String value, CredentialField type, AutofillController state, Function1 onChange, int changedFlags) {
        this.hint = hint;
        this.value = value;
        this.type = type;
        this.state = state;
        this.onChange = onChange;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object input, Object param) {
        Composer composer = (Composer) input;
        ((Integer) param).intValue();
        // Bit 0 is set on the stored flags before updateChangedFlags, so flags 4 become Y(5).
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        AutofillTextFieldKt.AutofillTextField(hint, value, type, state, onChange, composer, changed);
        return Unit.INSTANCE;
    }
}
