/*
 * On dispose, cancels whatever signalHolder holds. For kind 0 it cancels a
 * stored androidx.core CancellationSignal, and for any other value a platform CancellationSignal.
 */
package app.chat;

import android.os.CancellationSignal;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.DisposableEffectResult;

public final class CancelOnDisposeHandler implements DisposableEffectResult {
    public final int kind;
    public final MutableState signalHolder;

    public CancelOnDisposeHandler(int kind, MutableState signalHolder) {
        this.kind = kind;
        this.signalHolder = signalHolder;
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                androidx.core.os.CancellationSignal pending = (androidx.core.os.CancellationSignal) signalHolder.getValue();
                // An empty holder skips the call, and the holder itself is not cleared afterwards.
                if (pending != null) {
                    pending.cancel();
                }
                return;
            default:
                CancellationSignal signal = (CancellationSignal) signalHolder.getValue();
                if (signal != null) {
                    signal.cancel();
                }
                return;
        }

    }
}
