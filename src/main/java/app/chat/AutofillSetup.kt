/*
 * Opts the view into autofill, suspends until autofillState holds an edit view, then requests
 * autofill for that view when a manager exists and is enabled.
 */
package app.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalView

import android.view.View
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

private class AutofillSetup(
    private val enabled: Boolean,
    private val view: View,
    private val autofillState: AutofillController
) {
    suspend fun run() {
                // When disabled, the view's autofill importance is left unchanged.
                if (!enabled) return

                view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES)

                // Ждем, пока появится поле ввода.
                snapshotFlow { autofillState.usernameField.value }
                    .filterNotNull()
                    .first()

                val autofill = autofillState.autofillManager
                if (autofill != null && autofill.isEnabled) {
                    val target = autofillState.usernameField.value
                    if (target != null) {
                        // Posted to the view's queue so the request runs after the current UI
                        // work.
                        target.post { autofill.requestAutofill(target) }
                    }
                }
    }
}

/** Asks for autofill of the sign-in fields once they exist, while [enabled] (the login form shows). */
@Composable
fun AuthHelperEffect(helper: AutofillController, enabled: Boolean) {
    val view = LocalView.current
    LaunchedEffect(helper, enabled) { AutofillSetup(enabled, view, helper).run() }
}
