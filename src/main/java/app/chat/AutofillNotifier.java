/*
 * Zero-argument function over an AutofillState with two modes. Mode 0 returns the EditText held in
 * textState. Any other mode tells the AutofillManager that both fields changed and then commits
 * the autofill session.
 */
package app.chat;

import android.view.autofill.AutofillManager;
import android.widget.EditText;

public final class AutofillNotifier implements M3.a_2 {
    public final AutofillState fields;
    public final int mode;

    public AutofillNotifier(AutofillState fields, int mode) {
        // Only 0 is special; every other value selects the notify-and-commit branch.
        this.mode = mode;
        this.fields = fields;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:

                return (EditText) this.fields.textState.getValue();

            default:
                AutofillState autofillState = this.fields;

                AutofillManager autoFillManager = autofillState.autofillManager;
                // Nothing happens when there is no manager or autofill is disabled; the branch
                // still returns unit.
                if (autoFillManager != null && autoFillManager.isEnabled()) {
                    EditText textField = (EditText) autofillState.textState.getValue();
                    if (textField != null) {
                        // Each call is wrapped separately, so a failure on one field still lets
                        // the other field and the commit run; the caught Throwable goes to
                        // z3.r_2.a.
                        try {
                            autoFillManager.notifyValueChanged(textField);
                        } catch (Throwable e) {
                            z3.r_2.a(e);
                        }
                    }
                    EditText searchBar = (EditText) autofillState.valueState.getValue();
                    if (searchBar != null) {
                        try {
                            autoFillManager.notifyValueChanged(searchBar);
                        } catch (Throwable e) {
                            z3.r_2.a(e);
                        }
                    }

                    try {
                        autoFillManager.commit();
                    } catch (Throwable e) {
                        z3.r_2.a(e);
                    }
                }


                return unsigned.I_2.a;
        }
    }
}
