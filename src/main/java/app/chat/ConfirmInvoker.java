/*
 * Replays CallScreenKt.CallScreen with the stored call state, view model and the onConfirm and
 * onDismiss callbacks, in that order, when invoked with a composer. changed goes through d_2.Y
 * with its low bit forced on. The Integer argument is only dereferenced, so a null one throws
 * before rendering.
 */
package app.chat;

import M3.a_2;
import M3.e_2;

import O.d_2;
import O.m_2;

import app.call2.CallUiState;

import unsigned.I_2;

public final class ConfirmInvoker implements e_2 {
    public final CallUiState callState;
    public final ChatViewModel viewModel;
    public final a_2 onConfirm;
    public final a_2 onDismiss;
    public final int changed;

    public ConfirmInvoker(CallUiState callState, ChatViewModel viewModel, a_2 onConfirm, a_2 onDismiss, int changed) {
        this.callState = callState;
        this.viewModel = viewModel;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        m_2 composer = (m_2) obj;
        ((Integer) obj2).intValue();
        int flags = d_2.Y(this.changed | 1);
        CallScreenKt.CallScreen(this.callState, this.viewModel, this.onConfirm, this.onDismiss, composer, flags);
        return I_2.a;
    }
}
