/*
 * On dispose, cancels whatever $statusHolder holds. For switchingField 0 it calls a() on the
 * stored h1.d_2, and for any other value it cancels a stored CancellationSignal.
 */
package app.chat;

import android.os.CancellationSignal;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.DisposableEffectResult;

public final class CancelOnDisposeHandler implements DisposableEffectResult {
    public final int switchingField;
    public final MutableState $statusHolder;

    public CancelOnDisposeHandler(int i, MutableState $statusHolder) {
        this.switchingField = i;
        this.$statusHolder = $statusHolder;
    }

    @Override
    public final void dispose() {
        switch (this.switchingField) {
            case 0:
                androidx.core.os.CancellationSignal pending = (androidx.core.os.CancellationSignal) $statusHolder.getValue();
                // An empty holder skips the call, and the holder itself is not cleared afterwards.
                if (pending != null) {
                    pending.cancel();
                }
                return;
            default:
                CancellationSignal signal = (CancellationSignal) $statusHolder.getValue();
                if (signal != null) {
                    signal.cancel();
                }
                return;
        }

    }
}
