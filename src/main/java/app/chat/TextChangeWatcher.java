/*
 * Watches an EditText's text and reports each new string to the callback held in a state object.
 * Values equal to the current state are skipped, so setting the text from that state does not call
 * back again.
 */
package app.chat;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Файл: app/chat/TextChangeWatcher.java
 */
public final class TextChangeWatcher implements TextWatcher {
    public final MutableState currentValue;
    /**
     * Holds the callback, which is read from the state on every change, so a newer callback
     * replaces the old one without re-registering the watcher.
     */
    public final MutableState onValueChange;

    public TextChangeWatcher(MutableState currentValue, MutableState onValueChange) {
        this.currentValue = currentValue;
        this.onValueChange = onValueChange;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String input = null;
        // A null Editable is treated as the empty string.
        if (editable != null) {
            input = editable.toString();
        }
        if (input == null) {
            input = "";
        }
        if (!input.equals(currentValue.getValue())) {
            ((Function1) onValueChange.getValue()).invoke(input);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
