/*
 * Requests focus for a view on touch-down (action 0) when it does not already have focus. It
 * returns false so the event still reaches the view's own handling.
 */
package app.chat;

import android.view.MotionEvent;
import android.view.View;

public final class FocusRequestOnTouchListener implements View.OnTouchListener {
	
	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !view.hasFocus()) {
			view.requestFocus();
		}
		return false;
	}
}
