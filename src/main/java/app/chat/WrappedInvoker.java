/*
 * One invoker type serves four render calls, chosen by kind: 0 calls
 * SocialWebBridge.MessengerScreen, 1 calls ComponentsKt.renderComponent, 2 calls
 * FieldsKt.renderField, and any other value calls CallScreenKt.VideoView. first, second and
 * third are untyped and are cast to each target's parameter types only at call time, so a wrong
 * combination for a kind fails with ClassCastException when invoked, not when built. Every branch
 * passes the composer and updateChangedFlags of changed with its low bit forced on, and returns Unit.INSTANCE.
 * renderComponent is AuthWebContent (a site page opened with the web token), the same three
 * parameters.
 */
package app.chat;

import io.livekit.android.room.Room;
import io.livekit.android.room.track.VideoTrack;

import app.web.AuthWebContentKt;
import app.components.FieldsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class WrappedInvoker implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int changed;

    public WrappedInvoker(Object first, Object second, Object third, int changed, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.changed = changed;
    }

    /**
     * Fixes kind to 2. Its parameters arrive in the order first, third, second, matching the Function0
     * and Function2 casts used in case 2.
     */
    public WrappedInvoker(String first, Function0 third, Function2 second, int changed) {
        this.kind = 2;
        this.first = first;
        this.third = third;
        this.second = second;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        Integer integer = (Integer) obj2;
        switch (this.kind) {
            case 0: {
                // Only dereferences obj2, so a null second argument throws NullPointerException
                // before anything renders; the Integer value itself is not used.
                integer.getClass();
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChatViewModel viewModel = (ChatViewModel) this.second;
                Function0 action = (Function0) this.third;
                SocialWebBridge.MessengerScreen((UiState) this.first, viewModel, action, composer, flags);
                return Unit.INSTANCE;
            }
            case 1: {
                integer.getClass();
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                AuthWebContentKt.AuthWebContent((String) this.first, (ChatViewModel) this.second, (Modifier) this.third, composer, flags);
                return Unit.INSTANCE;
            }
            case 2: {
                integer.getClass();
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                FieldsKt.renderField((String) this.first, (Function0) this.third, (Function2) this.second, composer, flags);
                return Unit.INSTANCE;
            }
            default: {
                // The default path dereferences with intValue instead, and a null argument has the
                // same effect.
                integer.intValue();
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                CallScreenKt.VideoView((Room) this.first, (VideoTrack) this.second, (Modifier) this.third, composer, flags);
                return Unit.INSTANCE;
            }
        }
    }
}
