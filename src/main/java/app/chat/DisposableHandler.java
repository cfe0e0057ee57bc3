/*
 * Cleanup run from dispose(), chosen by switchingField. Mode 0 tears down a WebView and answers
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
    public final int switchingField;
    public final Object this$0;
    public final Object $this_BackHandler;
    public final Object $callback;

    public DisposableHandler(Object this$0, Object $callback, Object $this_BackHandler, int i) {
        this.switchingField = i;
        this.this$0 = this$0;
        this.$callback = $callback;
        this.$this_BackHandler = $this_BackHandler;
    }

    /**
     * Always selects mode 1. It stores the observer in $this_BackHandler and the player state in
     * $callback, the reverse of the general constructor's parameter order.
     */
    public DisposableHandler(Lifecycle lifecycle, LifecycleObserverAdapter observer, MutableState playerState) {
        this.switchingField = 1;
        this.this$0 = lifecycle;
        this.$this_BackHandler = observer;
        this.$callback = playerState;
    }

    @Override
    public final void dispose() {
        switch(this.switchingField) {
            case 0:
                ValueCallback fileCallback = (ValueCallback) ((MutableState) this.$callback).getValue();
                // Answering with null completes the pending file request as having no result.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }

                PermissionRequest request = (PermissionRequest) ((MutableState) this.$this_BackHandler).getValue();
                if (request != null) {
                    request.deny();
                }

                WebView webView = (WebView) this.this$0;
                webView.stopLoading();
                webView.destroy();
                break;
            case 1:
                ((Lifecycle) this.this$0).removeObserver((LifecycleObserverAdapter) this.$this_BackHandler);
                // The player is released before the state is cleared, so no reader of the state
                // afterwards gets an already released player.
                MutableState playerState = (MutableState) this.$callback;
                MediaPlayer player = (MediaPlayer) playerState.getValue();
                if (player != null) {
                    player.release();
                }

                playerState.setValue(null);
                break;
            default:
                saveable.SaveableStateHolderImpl holder = (saveable.SaveableStateHolderImpl) this.$callback;
                Map savedStates = holder.savedStates;
                saveable.RegistryHolder registryHolder = (saveable.RegistryHolder) this.this$0;
                // Keep the saved values for this key, or drop the key when nothing was saved.
                if (registryHolder.shouldSave) {
                    Map saved = registryHolder.registry.performSave();
                    if (saved.isEmpty()) {
                        savedStates.remove(registryHolder.key);
                    } else {
                        savedStates.put(registryHolder.key, saved);
                    }
                }

                holder.registryHolders.remove(this.$this_BackHandler);
        }

    }
}
