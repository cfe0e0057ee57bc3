/*
 * Holds the system AutofillManager, which is null when the service is unavailable, plus two
 * observable Compose string states starting at null.
 */
package app.chat

import android.content.Context
import android.view.autofill.AutofillManager
import androidx.compose.runtime.mutableStateOf

class AutofillController(context: Context) {

    val autofillManager: AutofillManager? =
        context.getSystemService(AutofillManager::class.java)

    val textState = mutableStateOf<String?>(null)
    val valueState = mutableStateOf<String?>(null)
}
