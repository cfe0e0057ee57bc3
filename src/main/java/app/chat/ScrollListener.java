/*
 * Publishes whether a view is scrolled past a fixed vertical threshold.
 */
package app.chat;

import android.view.View;

public final class ScrollListener implements View.OnScrollChangeListener {

    public final O.e0_2 state;

    public ScrollListener(O.e0_2 state) {
        this.state = state;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The test is strictly greater, so scrollY 180 gives false and 181 gives true; horizontal
        // scroll is ignored.
        this.state.setValue(Boolean.valueOf(scrollY > 180));
    }
}
