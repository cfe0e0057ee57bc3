/*
 * Draws either the call controls or the device sheet, chosen by kind, for the same captured call
 * state, view model and action callback.
 */
package app.chat;

import app.call2.CallUiState;

public final class StateSwitchLambda implements M3.e_2 {
    public final int kind;
    public final CallUiState state;
    public final ChatViewModel viewModel;
    public final M3.a_2 onAction;
    public final int changed;

    public StateSwitchLambda(CallUiState state, ChatViewModel viewModel, M3.a_2 onAction, int changed, int kind) {
        this.kind = kind;
        this.state = state;
        this.viewModel = viewModel;
        this.onAction = onAction;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // kind 0 selects CallControls; any other value, such as 1 or 5, selects DeviceSheet.
        switch (this.kind) {
            case 0: {
                O.m_2 currentComposer = (O.m_2) composer;
                ((Number) changed).intValue();
                // this.changed is the captured field, not the invoke parameter of the same name;
                // ORing 1 turns a stored 6 into 7 before O.d_2.Y.
                int updatedFlags = O.d_2.Y(this.changed | 1);
                CallScreenKt.CallControls(this.state, this.viewModel, this.onAction, currentComposer, updatedFlags);
                return unsigned.I_2.a;
            }
            default: {
                O.m_2 currentComposer = (O.m_2) composer;
                ((Number) changed).intValue();
                int updatedFlags = O.d_2.Y(this.changed | 1);
                // Receives exactly the same arguments as the CallControls branch, so only the
                // called function differs between kinds.
                CallScreenKt.DeviceSheet(this.state, this.viewModel, this.onAction, currentComposer, updatedFlags);
                return unsigned.I_2.a;
            }
        }
    }
}
