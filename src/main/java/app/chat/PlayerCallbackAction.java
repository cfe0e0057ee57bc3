/*
 * A no-argument action whose behaviour is picked by kind. It covers small UI steps
 * (location permission, counting, forwarding a string, toggling mute, flipping flags, WebView back
 * navigation) and serialization descriptors and name tables. Both constructors fill the same two fields
 * but take them in a different order, and the second one fixes first to a String.
 */
package app.chat;

import android.media.MediaPlayer;
import android.webkit.WebView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.runtime.MutableState;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonNamingStrategy;

public final class PlayerCallbackAction implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public PlayerCallbackAction(Object first, int i, Object second) {
        this.kind = i;
        this.first = first;
        this.second = second;
    }

    public PlayerCallbackAction(Object second, String first, int i) {
        this.kind = i;
        this.second = second;
        this.first = first;
    }

    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0:
                // Only the null check on first matters here; its content is never read.
                if (this.first != null) {
                    ((ManagedActivityResultLauncher) this.second).launch("android.permission.ACCESS_COARSE_LOCATION");
                }

                return Unit.INSTANCE;
            case 1:
                // Returns the list size plus one when a PageError is present, boxed as an Integer;
                // for example, 3 items with an error gives 4.
                return ((List) this.first).size() + (this.second != null ? 1 : 0);
            case 2:
                ((Function1) this.second).invoke((String) this.first);
                return Unit.INSTANCE;
            case 3:
                MutableState mutedState = (MutableState) this.second;
                mutedState.setValue(!(Boolean) mutedState.getValue());
                boolean muted = (Boolean) mutedState.getValue();
                AudioPlayerState playerHolder = (AudioPlayerState) this.first;
                // The flag is stored on the holder even when no player exists yet, so
                // PreparedListener can apply the mute once a player is prepared.
                playerHolder.muted = muted;
                float volume;
                // Both channels get 0 when muted and full volume 1 otherwise; any earlier volume
                // is not remembered.
                if (muted) {
                    volume = 0.0f;
                } else {
                    volume = 1.0f;
                }

                MediaPlayer player = playerHolder.mediaPlayer;
                if (player != null) {
                    player.setVolume(volume, volume);
                }

                return Unit.INSTANCE;
            case 4:
                ((MutableState) this.first).setValue(Boolean.TRUE);
                ((MutableState) this.second).setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 5:
                WebView webView = (WebView) this.first;
                // Back navigation stays inside the WebView while it has history, and only when it
                // has none does the outer action run.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    ((Function0) this.second).invoke();
                }

                return Unit.INSTANCE;
            case 6:
                return ((SealedClassSerializer) this.second).getDescriptor();
            case 7:
                return ((KSerializer) this.second).getDescriptor();
            case 8:
                return ((KSerializer) this.second).getDescriptor();
            case 9:
                return JsonNamesMapKt.deserializationNamesMap((SerialDescriptor) this.first, (Json) this.second);
            // Any kind of 10 or more lands here.
            default:
                return JsonNamesMapKt.serializationNames((SerialDescriptor) this.first, (JsonNamingStrategy) this.second);
        }
    }
}
