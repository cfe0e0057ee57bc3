/*
 * Captures the helper, enabled flag and changed flags of AuthHelperEffect and repeats that call
 * whenever it is invoked with a composer. The Integer argument is only unboxed, so null there
 * throws NullPointerException.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Файл: app/chat/SearchBarFunction.java
 */
public final class SearchBarFunction implements Function2 {
    public final AutofillController helper;
    public final boolean enabled;
    public final int changedFlags;

    public SearchBarFunction(AutofillController helper, boolean enabled, int changedFlags) {
        this.helper = helper;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object input, Object param) {
        Composer composer = (Composer) input;
        ((Integer) param).intValue();
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        AutofillSetupKt.AuthHelperEffect(helper, enabled, composer, changed);
        return Unit.INSTANCE;
    }
}
