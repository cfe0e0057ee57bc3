/*
 * Replays CallScreenKt.CallScreen with the stored call state, view model and the onConfirm and
 * onDismiss callbacks, in that order, when invoked with a composer. changed goes through updateChangedFlags
 * with its low bit forced on. The Integer argument is only dereferenced, so a null one throws
 * before rendering.
 */
package app.chat;



import app.call2.CallUiState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ConfirmInvoker implements Function2 {
    public final CallUiState callState;
    public final ChatViewModel viewModel;
    public final Function0 onConfirm;
    public final Function0 onDismiss;
    public final int changed;

    public ConfirmInvoker(CallUiState callState, ChatViewModel viewModel, Function0 onConfirm, Function0 onDismiss, int changed) {
        this.callState = callState;
        this.viewModel = viewModel;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        CallScreenKt.CallScreen(this.callState, this.viewModel, this.onConfirm, this.onDismiss, composer, flags);
        return Unit.INSTANCE;
    }
}
