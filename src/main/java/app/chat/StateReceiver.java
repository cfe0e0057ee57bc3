/*
 * WebView value callback that sets state to true whenever a result arrives. The delivered value
 * has no effect on what is stored.
 */
package app.chat;

import android.webkit.ValueCallback;

public final class StateReceiver implements ValueCallback {

    public final O.e0_2 state;

    public StateReceiver(O.e0_2 state) {
        this.state = state;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        V3.j_2 pattern = SocialWebBridge.ASSET_PATTERN;
        this.state.setValue(Boolean.TRUE);
    }
}
