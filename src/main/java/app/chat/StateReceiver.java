/*
 * WebView value callback that sets state to true whenever a result arrives. The delivered value
 * has no effect on what is stored.
 */
package app.chat;

import android.webkit.ValueCallback;

public final class StateReceiver implements ValueCallback {

    public final androidx.compose.runtime.MutableState state;

    public StateReceiver(androidx.compose.runtime.MutableState state) {
        this.state = state;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        this.state.setValue(Boolean.TRUE);
    }
}
