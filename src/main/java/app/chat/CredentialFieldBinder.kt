/*
 * Rebinds an existing credential EditText on each update. It registers the field with the autofill
 * controller and applies masking, hint and colours. It refreshes the focus-dependent stroke and
 * installs it as the focus listener, then syncs the text with the given value.
 */
package app.chat

import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.toArgb

class CredentialFieldBinder(private val type: CredentialField,
  private val autofill: AutofillController,
  private val masked: Boolean,
  private val hint: String,
  private val style: Palette,
  private val value: String,
  private val visibleState: MutableState<Boolean>,
  private val textSize: Float,
  private val strokeWidth: Int) : (EditText) -> Unit {
  override
  operator fun invoke(field: EditText) {
    if (type == CredentialField.Username) autofill.usernameField.value = field else autofill.passwordField.value = field
    if (masked) {
      val method = if (visibleState.value) null else PasswordTransformationMethod.getInstance()
      // The transformation is swapped only when it differs, and the selection is saved and
      // restored so the cursor stays put.
      if (field.transformationMethod !== method) {
        val start = field.selectionStart
        val end = field.selectionEnd
        field.transformationMethod = method
        if (start >= 0 && end >= 0) field.setSelection(start, end)
      }
    }
    field.hint = hint
    field.setTextColor(style.textColor.toArgb())
    field.setHintTextColor(style.mutedColor.toArgb())
    StrokeColorFunction(field, style, textSize, strokeWidth).apply {
        invoke(field.isFocused)
      }
      .also { field.onFocusChangeListener = FocusChangeDelegate(it) }
    val currentValue = field.text?.toString().orEmpty()
    // Text is written only when it differs, so an unchanged bind leaves the cursor and watchers
    // alone. After a write, the cursor goes to the end.
    if (currentValue != value) {
      field.setText(value)
      field.setSelection(field.text?.length ?: 0)
    }
  }
}
