/*
 * When a dialog is cancelled, runs the callback currently held in state, read at cancel time
 * rather than at construction.
 */
package app.chat;

import android.content.DialogInterface;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

public final class CancelHandler implements DialogInterface.OnCancelListener {

    public final MutableState state;

    public CancelHandler(MutableState state) {
        this.state = state;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        ((Function0) this.state.getValue()).invoke();
    }
}
