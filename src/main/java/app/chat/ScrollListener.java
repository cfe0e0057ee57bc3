/*
 * Publishes whether a view is scrolled past a fixed vertical threshold.
 */
package app.chat;

import android.view.View;
import androidx.compose.runtime.MutableState;

public final class ScrollListener implements View.OnScrollChangeListener {

    public final MutableState state;

    public ScrollListener(MutableState state) {
        this.state = state;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The test is strictly greater, so scrollY 180 gives false and 181 gives true; horizontal
        // scroll is ignored.
        this.state.setValue(Boolean.valueOf(scrollY > 180));
    }
}
