/*
 * A click action that flips a boolean setting: the shown state and the stored preference (kept
 * under a key named by the kind).
 */
package app.call

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

class PreferenceAction(val preferences: SharedPreferences, val state: MutableState<Any?>, val kind: Int) : () -> Unit {
    override fun invoke() {
        val next = state.value != true
        state.value = next
        preferences.edit().putBoolean("setting_$kind", next).apply()
    }
}

/** The same action built with the context it was started from. */
class PreferencesAction(val context: android.content.Context, preferences: SharedPreferences, state: MutableState<Any?>, kind: Int) :
    () -> Unit by PreferenceAction(preferences, state, kind)
