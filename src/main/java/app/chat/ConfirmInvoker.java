/*
 * Replays CallScreenKt.CallScreen with the stored call state, view model and the requestMicrophone and
 * requestCamera callbacks, in that order, when invoked with a composer. changed goes through updateChangedFlags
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
    public final Function0 requestMicrophone;
    public final Function0 requestCamera;
    public final int changed;

    public ConfirmInvoker(CallUiState callState, ChatViewModel viewModel, Function0 requestMicrophone, Function0 requestCamera, int changed) {
        this.callState = callState;
        this.viewModel = viewModel;
        this.requestMicrophone = requestMicrophone;
        this.requestCamera = requestCamera;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        CallScreenKt.CallScreen(this.callState, this.viewModel, this.requestMicrophone, this.requestCamera, composer, flags);
        return Unit.INSTANCE;
    }
}
