/*
 * Replays one of two call screens with the stored CallUiState and ChatViewModel: kind 0 renders
 * CallScreenKt.EndedContent and any other kind renders VideoCallContent. Each call receives the
 * composer and d_2.Y of changed with its low bit forced on, and I_2.a is returned. The Integer
 * argument is only dereferenced, so null throws before rendering.
 */
package app.chat;

import M3.e_2;

import O.d_2;
import O.m_2;

import app.call2.CallUiState;

import unsigned.I_2;

public final class ProcessInvoker implements e_2 {
    public final int kind;
    public final CallUiState callState;
    public final ChatViewModel viewModel;
    public final int changed;

    public ProcessInvoker(CallUiState callState, ChatViewModel viewModel, int changed, int kind) {
        this.kind = kind;
        this.callState = callState;
        this.viewModel = viewModel;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        m_2 composer = (m_2) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                CallScreenKt.EndedContent(this.callState, this.viewModel, composer, d_2.Y(this.changed | 1));
                return I_2.a;
            default:
                CallScreenKt.VideoCallContent(this.callState, this.viewModel, composer, d_2.Y(this.changed | 1));
                return I_2.a;
        }
    }
}
