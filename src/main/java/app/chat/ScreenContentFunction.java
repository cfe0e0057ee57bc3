/*
 * Two-argument function object that captures every argument of Icons.PagedList plus the caller's
 * changed flags. Invoking it with a composer and an Integer re-runs PagedList with the captured
 * values, so the list can be drawn again without its original caller. The return value is always
 * unsigned.I_2.a, whatever PagedList did.
 */
package app.chat;

import java.util.List;

import app.screens.Icons;

/**
 * Файл: app/chat/ScreenContentFunction.java
 */
public final class ScreenContentFunction implements M3.e_2 {
    /**
     * Selects the invoke branch; both branches make the same PagedList call, so any value gives
     * the same result.
     */
    public final int switchId;

    public final List items;
    public final int selectedIndex;
    public final AuthRepository repository;
    public final M3.a_2 onSelect;
    public final M3.a_2 onRetry;
    public final PageError scrollState;
    public final M3.c_2 onBack;
    public final M3.c_2 onRefresh;
    public final boolean enabled;
    /**
     * Flags passed by the original caller. invoke sets bit 0 on them and passes them through
     * O.d_2.Y before forwarding, so for example 6 becomes Y(7).
     */
    public final int changedFlags;

    public ScreenContentFunction(List items, int selectedIndex, AuthRepository repository, M3.a_2 onSelect, M3.a_2 onRetry, PageError scrollState, M3.c_2 onBack, M3.c_2 onRefresh, boolean enabled, int changedFlags, int switchId) {
        this.switchId = switchId;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.repository = repository;
        this.onSelect = onSelect;
        this.onRetry = onRetry;
        this.scrollState = scrollState;
        this.onBack = onBack;
        this.onRefresh = onRefresh;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object input, Object param) {
        switch (switchId) {
            case 0: {
                // input must be the composer and param an Integer. The Integer's value is never
                // read, only cast, so a wrong type fails with ClassCastException and a null one
                // with NullPointerException before PagedList runs.
                O.m_2 composer = (O.m_2) input;
                ((Integer) param).getClass();
                int changed = O.d_2.Y(changedFlags | 1);
                AuthRepository repository = this.repository;
                M3.c_2 onRefresh = this.onRefresh;
                boolean enabled = this.enabled;
                Icons.PagedList(items, selectedIndex, repository, onSelect, onRetry, scrollState, onBack, onRefresh, enabled, composer, changed);
                return unsigned.I_2.a;
            }
            default: {
                O.m_2 composer = (O.m_2) input;
                ((Integer) param).getClass();
                int changed = O.d_2.Y(changedFlags | 1);
                AuthRepository repository = this.repository;
                M3.c_2 onRefresh = this.onRefresh;
                boolean enabled = this.enabled;
                Icons.PagedList(items, selectedIndex, repository, onSelect, onRetry, scrollState, onBack, onRefresh, enabled, composer, changed);
                return unsigned.I_2.a;
            }
        }
    }
}
