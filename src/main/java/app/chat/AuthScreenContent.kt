/*
 * Renders a scrollable authentication form that switches between a login, a registration and an
 * access-recovery layout according to the string in mode. Every field value lives in a
 * MutableState passed in by the caller, so an email typed in one mode is still there after
 * switching modes, and the caller sees every edit. Buttons pass the current values to
 * viewModel.login, register or reset. uiState supplies the loading flag that disables those
 * buttons and the optional error and debug texts shown under every layout.
 */
package app.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.autofill.AutofillTextField
import ru.belvoro.app.R

/**
 * Holds layout sizes, colours, shape, state holders and callbacks so that invoke can take only the
 * constraints scope. autofill is passed to each AutofillTextField.
 */
internal class AuthScreenContent(
    private val rowArrangement: Arrangement.Vertical,
    private val logoSize: Float,
    private val verticalSpacing: Float,
    private val palette: Palette,
    private val autofill: AutofillController,
    private val uiState: ChatState,
    private val viewModel: AuthRepository,
    private val buttonShape: Shape,
    private val buttonColors: ButtonColors,
    private val mode: MutableState<String>,
    private val email: MutableState<String>,
    private val password: MutableState<String>,
    private val name: MutableState<String>,
    private val termsAccepted: MutableState<Boolean>,
) {
    /**
     * Must be called from inside a BoxWithConstraints content block, because scope.maxHeight sets
     * the minimum height of the column.
     */
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Any mode value other than "register" or "forgot", including "login", gets the default
        // title. An unknown value such as "xyz" therefore shows that title above the recovery
        // form, which the final else branch draws.
        val title = when (mode.value) {
            "register" -> "Создать аккаунт"
            "forgot" -> "Восстановление доступа"
            else -> "Рядом — даже на расстоянии"
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                // At least as tall as the visible area, so the arrangement can spread the content.
                .heightIn(min = scope.maxHeight)
                .padding(24.dp),
            verticalArrangement = rowArrangement,
            horizontalAlignment = Alignment.Start,
        ) {
            // logoSize is used here as both the width and the height of the image, in dp,
            // and it is the only place the value is read.
            Image(
                painter = painterResource(R.drawable.logo_nearby),
                contentDescription = "Те, кто рядом",
                modifier = Modifier.size(logoSize.dp).align(Alignment.CenterHorizontally),
            )
            Spacer(modifier = Modifier.height(verticalSpacing.dp))
            Text(
                text = title,
                color = palette.textColor,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = "Вход в учётную запись «Те, кто рядом».",
                modifier = Modifier.padding(vertical = 8.dp),
                color = palette.mutedColor,
            )

            // Exactly one of the three branches is drawn on each composition. Writing to
            // mode.value from the text buttons below triggers recomposition into another branch.
            if (mode.value == "login") {
                // The setter lambda is remembered without keys, so the field gets the same
                // instance on every recomposition. This stays correct because it only writes to
                // the email holder, which never changes for this instance.
                AutofillTextField(
                    "Email", email.value, CredentialField.Username, autofill, remember {
                    { v: String -> email.value = v }
                },
                )
                AutofillTextField(
                    "Пароль", password.value, CredentialField.Password, autofill, remember {
                    { v: String -> password.value = v }
                },
                )
                // Login is blocked only while uiState.loading is true. Blank email or password
                // values are still passed to viewModel.login.
                Button(
                    onClick = { viewModel.login(email.value, password.value) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !uiState.loading,
                    shape = buttonShape,
                    colors = buttonColors,
                ) { Text("Войти") }
                TextButton(onClick = { mode.value = "forgot" }) { Text("Забыли пароль?") }
                TextButton(onClick = { mode.value = "register" }) { Text("Создать аккаунт") }
            } else if (mode.value == "register") {
                // Name and the recovery email use AuthTextField with false as the third argument
                // instead of an autofill hint.
                AuthTextField(
                    "Имя", name.value, false, remember {
                    { v: String -> name.value = v }
                },
                )
                AutofillTextField(
                    "Email", email.value, CredentialField.Username, autofill, remember {
                    { v: String -> email.value = v }
                },
                )
                AutofillTextField(
                    "Пароль", password.value, CredentialField.Password, autofill, remember {
                    { v: String -> password.value = v }
                },
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The checkbox writes straight into termsAccepted, which gates the register
                    // button below.
                    Checkbox(termsAccepted.value, { termsAccepted.value = it })
                    Text("Принимаю условия и политику конфиденциальности")
                }
                // The URI handler is read during composition, because composition locals cannot be
                // read inside the click lambdas.
                val uriHandler = LocalUriHandler.current
                Row {
                    TextButton(onClick = { uriHandler.openUri("https://legal.example/terms") }) { Text("Условия") }
                    TextButton(onClick = { uriHandler.openUri("https://legal.example/privacy") }) {
                        Text("Конфиденциальность")
                    }
                }
                // All five conditions must hold. For example, termsAccepted true with name "  "
                // gives isNotBlank false and a disabled button. The password only needs to be
                // non-empty, so "   " passes.
                Button(
                    onClick = { viewModel.register(email.value, password.value, name.value) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !uiState.loading && termsAccepted.value && name.value.isNotBlank() &&
                        email.value.isNotBlank() && password.value.isNotEmpty(),
                    shape = buttonShape,
                    colors = buttonColors,
                ) { Text("Зарегистрироваться") }
                TextButton(onClick = { mode.value = "login" }) { Text("Уже есть аккаунт? Войти") }
            } else {
                AuthTextField(
                    "Email", email.value, false, remember {
                    { v: String -> email.value = v }
                },
                )
                // Reset sends whatever email is held, even a blank one, and is blocked only by
                // loading.
                Button(
                    onClick = { viewModel.reset(email.value) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !uiState.loading,
                    shape = buttonShape,
                    colors = buttonColors,
                ) { Text("Восстановить доступ") }
                TextButton(onClick = { mode.value = "login" }) { Text("Вернуться ко входу") }
            }

            // Shown in every mode whenever uiState.authError is non-null, using the palette's
            // error colour.
            uiState.authError?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(top = 8.dp),
                    color = palette.error,
                )
            }
            // debugCode is shown the same way as the error, in the accent colour, whenever it is
            // non-null.
            uiState.debugCode?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(top = 8.dp),
                    color = palette.accentColor,
                )
            }
        }
    }
}
