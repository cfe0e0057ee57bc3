/*
 * Captures the state, enabled flag and changed flags of ButtonKt.SearchBar and repeats that call
 * whenever it is invoked with a composer. The Integer argument is only unboxed, so null there
 * throws NullPointerException.
 */
package app.chat;

import app.adapters.ButtonKt;

/**
 * Файл: app/chat/SearchBarFunction.java
 */
public final class SearchBarFunction implements M3.e_2 {
    public final AutofillState state;
    public final boolean enabled;
    public final int changedFlags;

    public SearchBarFunction(AutofillState state, boolean enabled, int changedFlags) {
        this.state = state;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object input, Object param) {
        O.m_2 composer = (O.m_2) input;
        ((Integer) param).intValue();
        int changed = O.d_2.Y(changedFlags | 1);
        ButtonKt.SearchBar(state, enabled, composer, changed);
        return unsigned.I_2.a;
    }
}
