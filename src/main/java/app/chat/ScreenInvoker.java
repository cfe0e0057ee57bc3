/*
 * Routes a pair of strings to SocialWebBridge.handleEvent together with everything that handler
 * needs. That includes the ChatViewModel, scope, two sets, context, forty-four e0_2 holders, three
 * h_2 launchers, a concurrent key set and a ChunkUploader. No logic lives here: the references are
 * captured once at construction and forwarded unchanged on every call. The handler therefore
 * always works on the same holders while reading and writing their current values, and each invoke
 * is independent of the one before.
 * (e0_2 is MutableState, State for the four rememberUpdatedState holders 1, 2, 28 and 43; h_2 is
 * ActivityResultLauncher.) MessengerScreen's bridge posts the page's actions through it.
 */
package app.chat;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ScreenInvoker implements Function2<String, String, Unit> {
    public final ChatViewModel viewModel;
    public final CoroutineScope scope;
    public final Set firstSet;
    public final Set secondSet;
    public final Context context;
    /**
     * state1 through state44 all share the type e0_2, so the compiler cannot catch two of them
     * being swapped. Their order in the constructor, the fields and the handleEvent call must stay
     * aligned one to one.
     */
    public final State state1;
    public final State state2;
    public final MutableState state3;
    public final MutableState state4;
    public final MutableState state5;
    public final MutableState state6;
    /**
     * The three launchers sit between groups of state holders in the argument order; moving one
     * changes which h_2 the handler receives at that position.
     */
    public final ActivityResultLauncher launcher1;
    public final MutableState state7;
    public final MutableState state8;
    public final MutableState state9;
    /**
     * The same ConcurrentHashMap key set type that UriCallback passes to UploadImageAction; here
     * it is only forwarded.
     */
    public final ConcurrentHashMap.KeySetView keys;
    public final MutableState state10;
    public final MutableState state11;
    public final MutableState state12;
    public final MutableState state13;
    public final MutableState state14;
    public final ActivityResultLauncher launcher2;
    public final MutableState state15;
    public final MutableState state16;
    public final MutableState state17;
    public final MutableState state18;
    public final MutableState state19;
    public final MutableState state20;
    public final MutableState state21;
    public final MutableState state22;
    public final MutableState state23;
    public final MutableState state24;
    public final MutableState state25;
    public final MutableState state26;
    public final MutableState state27;
    public final State state28;
    public final MutableState state29;
    public final MutableState state30;
    public final MutableState state31;
    public final MutableState state32;
    public final MutableState state33;
    public final MutableState state34;
    public final MutableState state35;
    public final MutableState state36;
    public final MutableState state37;
    /**
     * Passed between state37 and state38, matching its position in the handleEvent parameters.
     */
    public final ChunkUploader uploader;
    public final MutableState state38;
    public final MutableState state39;
    public final MutableState state40;
    public final ActivityResultLauncher launcher3;
    public final MutableState state41;
    public final MutableState state42;
    public final State state43;
    public final MutableState state44;

    /**
     * Stores every argument as given with no checks, so a null holder only shows up when
     * handleEvent uses it.
     */
    public ScreenInvoker(ChatViewModel viewModel, CoroutineScope scope, Set firstSet, Set secondSet, Context context, State state1, State state2, MutableState state3, MutableState state4, MutableState state5, MutableState state6, ActivityResultLauncher launcher1, MutableState state7, MutableState state8, MutableState state9, ConcurrentHashMap.KeySetView keys, MutableState state10, MutableState state11, MutableState state12, MutableState state13, MutableState state14, ActivityResultLauncher launcher2, MutableState state15, MutableState state16, MutableState state17, MutableState state18, MutableState state19, MutableState state20, MutableState state21, MutableState state22, MutableState state23, MutableState state24, MutableState state25, MutableState state26, MutableState state27, State state28, MutableState state29, MutableState state30, MutableState state31, MutableState state32, MutableState state33, MutableState state34, MutableState state35, MutableState state36, MutableState state37, ChunkUploader uploader, MutableState state38, MutableState state39, MutableState state40, ActivityResultLauncher launcher3, MutableState state41, MutableState state42, State state43, MutableState state44) {
        this.viewModel = viewModel;
        this.scope = scope;
        this.firstSet = firstSet;
        this.secondSet = secondSet;
        this.context = context;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.launcher1 = launcher1;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.keys = keys;
        this.state10 = state10;
        this.state11 = state11;
        this.state12 = state12;
        this.state13 = state13;
        this.state14 = state14;
        this.launcher2 = launcher2;
        this.state15 = state15;
        this.state16 = state16;
        this.state17 = state17;
        this.state18 = state18;
        this.state19 = state19;
        this.state20 = state20;
        this.state21 = state21;
        this.state22 = state22;
        this.state23 = state23;
        this.state24 = state24;
        this.state25 = state25;
        this.state26 = state26;
        this.state27 = state27;
        this.state28 = state28;
        this.state29 = state29;
        this.state30 = state30;
        this.state31 = state31;
        this.state32 = state32;
        this.state33 = state33;
        this.state34 = state34;
        this.state35 = state35;
        this.state36 = state36;
        this.state37 = state37;
        this.uploader = uploader;
        this.state38 = state38;
        this.state39 = state39;
        this.state40 = state40;
        this.launcher3 = launcher3;
        this.state41 = state41;
        this.state42 = state42;
        this.state43 = state43;
        this.state44 = state44;
    }

    /**
     * Both arguments are cast to String. A non-string throws ClassCastException before the handler
     * runs, while null passes through. The two strings go last in the call, after all captured
     * references, and Unit.INSTANCE is returned whatever the handler does.
     */
    @Override
    public final Unit invoke(String obj, String obj2) {
        String first = (String) obj;
        String second = (String) obj2;
        SocialWebBridge.handleEvent(this.viewModel, this.scope, this.firstSet, this.secondSet, this.context, this.state1, this.state2, this.state3, this.state4, this.state5, this.state6, this.launcher1, this.state7, this.state8, this.state9, this.keys, this.state10, this.state11, this.state12, this.state13, this.state14, this.launcher2, this.state15, this.state16, this.state17, this.state18, this.state19, this.state20, this.state21, this.state22, this.state23, this.state24, this.state25, this.state26, this.state27, this.state28, this.state29, this.state30, this.state31, this.state32, this.state33, this.state34, this.state35, this.state36, this.state37, this.uploader, this.state38, this.state39, this.state40, this.launcher3, this.state41, this.state42, this.state43, this.state44, first, second);
        return Unit.INSTANCE;
    }
}
