/*
 * Captures the hint, value, field type, autofill state, change callback and flags of
 * ButtonKt.ValidatedField. It repeats that call when invoked with a composer and an Integer whose
 * value is ignored.
 */
package app.chat;

import app.adapters.ButtonKt;

/**
 * Файл: app/chat/ValidationFunction.java
 */
public final class ValidationFunction implements M3.e_2 {
    public final String hint;

    public final String value;
    public final FieldType type;
    public final AutofillState state;
    public final M3.c_2 onChange;
    public final int changedFlags;

    public ValidationFunction(String hint, String value, FieldType type, AutofillState state, M3.c_2 onChange, int changedFlags) {
        this.hint = hint;
        this.value = value;
        this.type = type;
        this.state = state;
        this.onChange = onChange;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object input, Object param) {
        O.m_2 composer = (O.m_2) input;
        ((Integer) param).intValue();
        // Bit 0 is set on the stored flags before O.d_2.Y, so flags 4 become Y(5).
        int changed = O.d_2.Y(changedFlags | 1);
        ButtonKt.ValidatedField(hint, value, type, state, onChange, composer, changed);
        return unsigned.I_2.a;
    }
}
