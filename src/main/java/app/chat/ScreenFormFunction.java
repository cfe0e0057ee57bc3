/*
 * Function object that captures the arguments of Icons.FormScreen and calls FormScreen again with
 * them when invoked with a composer and an Integer. The Integer is only unboxed and its value is
 * ignored.
 */
package app.chat;

import app.screens.Icons;

/**
 * Файл: app/chat/ScreenFormFunction.java
 */
public final class ScreenFormFunction implements M3.e_2 {
    public final StateHolder state;
    public final AuthRepository repository;
    public final boolean enabled;
    public final boolean visible;
    public final M3.a_2 onSubmit;
    public final M3.a_2 onCancel;
    public final O.e0_2 focus;
    public final M3.a_2 onChange;
    public final M3.a_2 onClear;
    public final M3.a_2 onAction;
    /**
     * Caller's flags. On each invoke bit 0 is set and the result goes through O.d_2.Y before it
     * becomes FormScreen's last argument, so for example 0 becomes Y(1).
     */
    public final int changedFlags;

    public ScreenFormFunction(StateHolder state, AuthRepository repository, boolean enabled, boolean visible, M3.a_2 onSubmit, M3.a_2 onCancel, O.e0_2 focus, M3.a_2 onChange, M3.a_2 onClear, M3.a_2 onAction, int changedFlags) {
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
        O.m_2 composer = (O.m_2) input;
        ((Integer) param).intValue();
        int changed = O.d_2.Y(changedFlags | 1);
        Icons.FormScreen(state, repository, enabled, visible, onSubmit, onCancel, focus, onChange, onClear, onAction, composer, changed);
        return unsigned.I_2.a;
    }
}
