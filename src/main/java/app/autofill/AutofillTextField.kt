/*
 * A credential field of the sign-in forms that the system's autofill service can fill: a native
 * EditText (CredentialFieldFactory) registered with the autofill controller and kept in step with
 * [value] (CredentialFieldBinder); every edit goes to [onValueChange].
 */
package app.autofill

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.chat.AutofillController
import app.chat.CredentialField
import app.chat.CredentialFieldBinder
import app.chat.CredentialFieldFactory
import app.chat.LocalPalette

@Composable
fun AutofillTextField(
    label: String,
    value: String,
    hint: CredentialField,
    controller: AutofillController,
    onValueChange: (String) -> Unit,
) {
    val palette = LocalPalette.current
    // Pixels per dp: with density 2.625 the 52 dp passed below becomes (52 * 2.625).toInt() = 136
    // px.
    val px = with(LocalDensity.current) { 1.dp.toPx() }
    // This state and the next outlive recompositions, so the view that the factory builds once
    // keeps reading the newest value and handler rather than those of the first composition.
    val current = remember { mutableStateOf(value) }
    val callback = remember { mutableStateOf<Any>(onValueChange) }
    // Starts false and is only handed to the binder; remember keeps its value across
    // recompositions.
    val visible = remember { mutableStateOf(false) }
    // Runs only after a composition is applied, so a discarded composition never pushes its value
    // or handler into the view.
    SideEffect {
        current.value = value
        callback.value = onValueChange
    }
    // The callback state is stored as Any and cast to a String state here; update gets a new
    // binder on each recomposition, built with the current value and palette.
    @Suppress("UNCHECKED_CAST")
    AndroidView(
        factory = CredentialFieldFactory(
            hint, (52 * px).toInt(), (14 * px).toInt(), (10 * px).toInt(), false, 0, label,
            current, callback as androidx.compose.runtime.MutableState<String>,
        ),
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        update = CredentialFieldBinder(hint, controller, hint == CredentialField.Password, label, palette, value, visible, 16f, (1 * px).toInt()),
    )
}
