/*
 * Forwards every focus change of a view to a StrokeColorFunction, so the field's border is redrawn
 * both when it gains focus and when it loses it.
 */
package app.chat;

import android.view.View;

public final class FocusChangeDelegate implements View.OnFocusChangeListener {
	public final StrokeColorFunction onFocusChanged;
	public FocusChangeDelegate(StrokeColorFunction onFocusChanged) {
		this.onFocusChanged = onFocusChanged;
	}
	@Override
	public final void onFocusChange(View view, boolean flag) {
		onFocusChanged.invoke(flag);
	}
}
