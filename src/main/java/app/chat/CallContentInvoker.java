/*
 * Replays one of two call screens with the stored CallUiState and ChatViewModel: kind 0 renders
 * CallScreenKt.EndedContent and any other kind renders VideoCallContent. Each call receives the
 * composer and updateChangedFlags of changed with its low bit forced on, and Unit.INSTANCE is returned. The Integer
 * argument is only dereferenced, so null throws before rendering.
 */
package app.chat;



import app.call2.CallUiState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class CallContentInvoker implements Function2 {
    public final int kind;
    public final CallUiState callState;
    public final ChatViewModel viewModel;
    public final int changed;

    public CallContentInvoker(CallUiState callState, ChatViewModel viewModel, int changed, int kind) {
        this.kind = kind;
        this.callState = callState;
        this.viewModel = viewModel;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                CallScreenKt.EndedContent(this.callState, this.viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                CallScreenKt.VideoCallContent(this.callState, this.viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
