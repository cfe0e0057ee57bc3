/*
 * Serves as the view factory for a single-line credential EditText. It sets the field's size and
 * padding and configures it as either a username or a password field, covering input type,
 * autofill hints and the keyboard action. Text changes flow through a watcher into the two
 * supplied states.
 */
package app.chat

import ru.belvoro.app.R
import android.content.Context
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.compose.runtime.MutableState

class CredentialFieldFactory(private val type: CredentialField,
  private val minHeight: Int,
  private val paddingStart: Int,
  private val paddingVertical: Int,
  private val useEndPadding: Boolean,
  private val paddingEnd: Int,
  private val hint: String,
  private val currentValue: MutableState<String>,
  private val onValueChange: MutableState<String>) : (Context) -> EditText {
  override
  operator fun invoke(context: Context): EditText = EditText(context).apply {
      // The id depends only on the type, so every password field built here shares one id.
      this.id = if (this@CredentialFieldFactory.type == CredentialField.Username) R.id.credential_username_edit else R.id.credential_password_edit
      isSingleLine = true
      isFocusable = true
      isFocusableInTouchMode = true
      gravity = Gravity.CENTER_VERTICAL
      this.minHeight = this@CredentialFieldFactory.minHeight
      // Without end padding, the end side mirrors the start padding, which keeps the field
      // symmetric.
      setPaddingRelative(this@CredentialFieldFactory.paddingStart, this@CredentialFieldFactory.paddingVertical, if (this@CredentialFieldFactory.useEndPadding) this@CredentialFieldFactory.paddingEnd else this@CredentialFieldFactory.paddingStart, this@CredentialFieldFactory.paddingVertical)
      importantForAutofill = 1
      if (this@CredentialFieldFactory.type == CredentialField.Username) {
        inputType = 33
        setAutofillHints("username", "emailAddress")
        // The username moves focus onward on the keyboard action, while the password below
        // finishes with done.
        imeOptions = EditorInfo.IME_ACTION_NEXT
      } else {
        inputType = 129
        setAutofillHints("password")
        imeOptions = EditorInfo.IME_ACTION_DONE
      }
      hint = this@CredentialFieldFactory.hint
      setOnTouchListener(FocusRequestOnTouchListener())
      addTextChangedListener(TextChangeWatcher(this@CredentialFieldFactory.currentValue, this@CredentialFieldFactory.onValueChange))
    }
}
