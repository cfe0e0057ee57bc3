/*
 * Holds the system AutofillManager, which is null when the service is unavailable, plus two
 * observable Compose states for the registered credential EditTexts, starting at null.
 */
package app.chat

import android.content.Context
import android.view.autofill.AutofillManager
import android.widget.EditText
import androidx.compose.runtime.mutableStateOf

class AutofillController(context: Context) {

    val autofillManager: AutofillManager? =
        context.getSystemService(AutofillManager::class.java)

    val usernameField = mutableStateOf<EditText?>(null)
    val passwordField = mutableStateOf<EditText?>(null)
}
