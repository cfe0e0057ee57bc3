/*
 * Zero-argument function over an AutofillController with two modes. Mode 0 returns the EditText held in
 * usernameField. Any other mode tells the AutofillManager that both fields changed and then commits
 * the autofill session.
 */
package app.chat;

import android.view.autofill.AutofillManager;
import android.widget.EditText;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AutofillNotifier implements Function0 {
    public final AutofillController fields;
    public final int mode;

    public AutofillNotifier(AutofillController fields, int mode) {
        // Only 0 is special; every other value selects the notify-and-commit branch.
        this.mode = mode;
        this.fields = fields;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:

                return this.fields.getUsernameField().getValue();

            default:
                AutofillManager autofillManager = this.fields.getAutofillManager();
                // Nothing happens when there is no manager or autofill is disabled; the branch
                // still returns unit.
                if (autofillManager != null && autofillManager.isEnabled()) {
                    EditText usernameField = this.fields.getUsernameField().getValue();
                    if (usernameField != null) {
                        // Each call is wrapped separately, so a failure on one field still lets
                        // the other field and the commit run; the caught Throwable goes to
                        // ResultKt.createFailure.
                        try {
                            autofillManager.notifyValueChanged(usernameField);
                        } catch (Throwable e) {
                            ResultKt.createFailure(e);
                        }
                    }
                    EditText passwordField = this.fields.getPasswordField().getValue();
                    if (passwordField != null) {
                        try {
                            autofillManager.notifyValueChanged(passwordField);
                        } catch (Throwable e) {
                            ResultKt.createFailure(e);
                        }
                    }

                    try {
                        autofillManager.commit();
                    } catch (Throwable e) {
                        ResultKt.createFailure(e);
                    }
                }


                return Unit.INSTANCE;
        }
    }
}
