/*
 * Draws either the call controls or the device sheet, chosen by kind, for the same captured call
 * state, view model and action callback.
 */
package app.chat;

import app.call2.CallUiState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class StateSwitchLambda implements Function2 {
    public final int kind;
    public final CallUiState state;
    public final ChatViewModel viewModel;
    public final Function0 onMinimize;
    public final int changed;

    public StateSwitchLambda(CallUiState state, ChatViewModel viewModel, Function0 onMinimize, int changed, int kind) {
        this.kind = kind;
        this.state = state;
        this.viewModel = viewModel;
        this.onMinimize = onMinimize;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // kind 0 selects CallControls; any other value, such as 1 or 5, selects DeviceSheet.
        switch (this.kind) {
            case 0: {
                Composer currentComposer = (Composer) composer;
                ((Number) changed).intValue();
                // this.changed is the captured field, not the invoke parameter of the same name;
                // ORing 1 turns a stored 6 into 7 before updateChangedFlags.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                CallScreenKt.CallControls(this.state, this.viewModel, this.onMinimize, currentComposer, updatedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer currentComposer = (Composer) composer;
                ((Number) changed).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Receives exactly the same arguments as the CallControls branch, so only the
                // called function differs between kinds.
                CallScreenKt.DeviceSheet(this.state, this.viewModel, this.onMinimize, currentComposer, updatedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
