/*
 * Cleanup run from dispose(), chosen by kind. Mode 0 tears down a WebView and answers
 * any pending file or permission request. Mode 1 detaches a lifecycle observer and frees a
 * MediaPlayer. Any other value writes saved state back into a map and removes an entry. The three
 * Object fields hold different types in each mode and are cast only at dispose time, so the
 * constructor arguments must match the chosen mode.
 */
package app.chat;

import android.media.MediaPlayer;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.Map;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.lifecycle.Lifecycle;

public final class DisposableHandler implements DisposableEffectResult {
    public final int kind;
    public final Object target;
    public final Object extra;
    public final Object state;

    public DisposableHandler(Object target, Object state, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.state = state;
        this.extra = extra;
    }

    /**
     * Always selects mode 1. It stores the observer in extra and the player state in
     * state, the reverse of the general constructor's parameter order.
     */
    public DisposableHandler(Lifecycle lifecycle, LifecycleObserverAdapter observer, MutableState playerState) {
        this.kind = 1;
        this.target = lifecycle;
        this.extra = observer;
        this.state = playerState;
    }

    @Override
    public final void dispose() {
        switch(this.kind) {
            case 0:
                ValueCallback fileCallback = (ValueCallback) ((MutableState) this.state).getValue();
                // Answering with null completes the pending file request as having no result.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }

                PermissionRequest request = (PermissionRequest) ((MutableState) this.extra).getValue();
                if (request != null) {
                    request.deny();
                }

                WebView webView = (WebView) this.target;
                webView.stopLoading();
                webView.destroy();
                break;
            case 1:
                ((Lifecycle) this.target).removeObserver((LifecycleObserverAdapter) this.extra);
                // The player is released before the state is cleared, so no reader of the state
                // afterwards gets an already released player.
                MutableState playerState = (MutableState) this.state;
                MediaPlayer player = (MediaPlayer) playerState.getValue();
                if (player != null) {
                    player.release();
                }

                playerState.setValue(null);
                break;
            default:
                saveable.SaveableStateHolderImpl holder = (saveable.SaveableStateHolderImpl) this.state;
                Map savedStates = holder.savedStates;
                saveable.RegistryHolder registryHolder = (saveable.RegistryHolder) this.target;
                // Keep the saved values for this key, or drop the key when nothing was saved.
                if (registryHolder.shouldSave) {
                    Map saved = registryHolder.registry.performSave();
                    if (saved.isEmpty()) {
                        savedStates.remove(registryHolder.key);
                    } else {
                        savedStates.put(registryHolder.key, saved);
                    }
                }

                holder.registryHolders.remove(this.extra);
        }

    }
}
