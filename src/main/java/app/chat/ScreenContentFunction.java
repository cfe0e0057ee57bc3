/*
 * Two-argument function object that captures every argument of MediaViewer plus the caller's
 * changed flags. Invoking it with a composer and an Integer re-runs MediaViewer with the captured
 * values, so the list can be drawn again without its original caller. The return value is always
 * Unit.INSTANCE, whatever MediaViewer did.
 */
package app.chat;

import java.util.List;

import viewer.MediaViewerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Файл: app/chat/ScreenContentFunction.java
 */
public final class ScreenContentFunction implements Function2 {
    /**
     * Selects the invoke branch; both branches make the same PagedList call, so any value gives
     * the same result.
     */
    public final int switchId;

    public final List items;
    public final int selectedIndex;
    public final ChatViewModel repository;
    public final Function0 onSelect;
    public final Function0 onRetry;
    public final MediaPagination scrollState;
    public final Function1 onBack;
    public final Function1 onRefresh;
    public final boolean enabled;
    /**
     * Flags passed by the original caller. invoke sets bit 0 on them and passes them through
     * updateChangedFlags before forwarding, so for example 6 becomes Y(7).
     */
    public final int changedFlags;

    public ScreenContentFunction(List items, int selectedIndex, ChatViewModel repository, Function0 onSelect, Function0 onRetry, MediaPagination scrollState, Function1 onBack, Function1 onRefresh, boolean enabled, int changedFlags, int switchId) {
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
                Composer composer = (Composer) input;
                ((Integer) param).getClass();
                int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                ChatViewModel repository = this.repository;
                Function1 onRefresh = this.onRefresh;
                boolean enabled = this.enabled;
                MediaViewerKt.MediaViewer(items, selectedIndex, repository, onSelect, onRetry, scrollState, onBack, onRefresh, enabled, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) input;
                ((Integer) param).getClass();
                int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                ChatViewModel repository = this.repository;
                Function1 onRefresh = this.onRefresh;
                boolean enabled = this.enabled;
                MediaViewerKt.MediaViewer(items, selectedIndex, repository, onSelect, onRetry, scrollState, onBack, onRefresh, enabled, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
