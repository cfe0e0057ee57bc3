/*
 * On dispose, cancels whatever $statusHolder holds. For switchingField 0 it calls a() on the
 * stored h1.d_2, and for any other value it cancels a stored CancellationSignal.
 */
package app.chat;

import android.os.CancellationSignal;

public final class CancelOnDisposeHandler implements O.H_2 {
    public final int switchingField;
    public final O.e0_2 $statusHolder;

    public CancelOnDisposeHandler(int i, O.e0_2 $statusHolder) {
        this.switchingField = i;
        this.$statusHolder = $statusHolder;
    }

    @Override
    public final void dispose() {
        switch (this.switchingField) {
            case 0:
                h1.d_2 pending = (h1.d_2) $statusHolder.getValue();
                // An empty holder skips the call, and the holder itself is not cleared afterwards.
                if (pending != null) {
                    pending.a();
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
