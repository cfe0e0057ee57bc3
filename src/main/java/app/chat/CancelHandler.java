/*
 * When a dialog is cancelled, runs the callback currently held in state, read at cancel time
 * rather than at construction.
 */
package app.chat;

import android.content.DialogInterface;

public final class CancelHandler implements DialogInterface.OnCancelListener {

    public final O.e0_2 state;

    public CancelHandler(O.e0_2 state) {
        this.state = state;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        ((M3.a_2) this.state.getValue()).invoke();
    }
}
