/*
 * Routes a pair of strings to SocialWebBridge.handleEvent together with everything that handler
 * needs. That includes the ChatViewModel, scope, two sets, context, forty-four e0_2 holders, three
 * h_2 launchers, a concurrent key set and a ChunkUploader. No logic lives here: the references are
 * captured once at construction and forwarded unchanged on every call. The handler therefore
 * always works on the same holders while reading and writing their current values, and each invoke
 * is independent of the one before.
 */
package app.chat;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import M3.e_2;

import O.e0_2;

import Y3.w_2;

import h.h_2;

import unsigned.I_2;

public final class ScreenInvoker implements e_2 {
    public final ChatViewModel viewModel;
    public final w_2 scope;
    public final Set firstSet;
    public final Set secondSet;
    public final Context context;
    /**
     * state1 through state44 all share the type e0_2, so the compiler cannot catch two of them
     * being swapped. Their order in the constructor, the fields and the handleEvent call must stay
     * aligned one to one.
     */
    public final e0_2 state1;
    public final e0_2 state2;
    public final e0_2 state3;
    public final e0_2 state4;
    public final e0_2 state5;
    public final e0_2 state6;
    /**
     * The three launchers sit between groups of state holders in the argument order; moving one
     * changes which h_2 the handler receives at that position.
     */
    public final h_2 launcher1;
    public final e0_2 state7;
    public final e0_2 state8;
    public final e0_2 state9;
    /**
     * The same ConcurrentHashMap key set type that UriCallback passes to UploadImageAction; here
     * it is only forwarded.
     */
    public final ConcurrentHashMap.KeySetView keys;
    public final e0_2 state10;
    public final e0_2 state11;
    public final e0_2 state12;
    public final e0_2 state13;
    public final e0_2 state14;
    public final h_2 launcher2;
    public final e0_2 state15;
    public final e0_2 state16;
    public final e0_2 state17;
    public final e0_2 state18;
    public final e0_2 state19;
    public final e0_2 state20;
    public final e0_2 state21;
    public final e0_2 state22;
    public final e0_2 state23;
    public final e0_2 state24;
    public final e0_2 state25;
    public final e0_2 state26;
    public final e0_2 state27;
    public final e0_2 state28;
    public final e0_2 state29;
    public final e0_2 state30;
    public final e0_2 state31;
    public final e0_2 state32;
    public final e0_2 state33;
    public final e0_2 state34;
    public final e0_2 state35;
    public final e0_2 state36;
    public final e0_2 state37;
    /**
     * Passed between state37 and state38, matching its position in the handleEvent parameters.
     */
    public final ChunkUploader uploader;
    public final e0_2 state38;
    public final e0_2 state39;
    public final e0_2 state40;
    public final h_2 launcher3;
    public final e0_2 state41;
    public final e0_2 state42;
    public final e0_2 state43;
    public final e0_2 state44;

    /**
     * Stores every argument as given with no checks, so a null holder only shows up when
     * handleEvent uses it.
     */
    public ScreenInvoker(ChatViewModel viewModel, w_2 scope, Set firstSet, Set secondSet, Context context, e0_2 state1, e0_2 state2, e0_2 state3, e0_2 state4, e0_2 state5, e0_2 state6, h_2 launcher1, e0_2 state7, e0_2 state8, e0_2 state9, ConcurrentHashMap.KeySetView keys, e0_2 state10, e0_2 state11, e0_2 state12, e0_2 state13, e0_2 state14, h_2 launcher2, e0_2 state15, e0_2 state16, e0_2 state17, e0_2 state18, e0_2 state19, e0_2 state20, e0_2 state21, e0_2 state22, e0_2 state23, e0_2 state24, e0_2 state25, e0_2 state26, e0_2 state27, e0_2 state28, e0_2 state29, e0_2 state30, e0_2 state31, e0_2 state32, e0_2 state33, e0_2 state34, e0_2 state35, e0_2 state36, e0_2 state37, ChunkUploader uploader, e0_2 state38, e0_2 state39, e0_2 state40, h_2 launcher3, e0_2 state41, e0_2 state42, e0_2 state43, e0_2 state44) {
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
     * references, and I_2.a is returned whatever the handler does.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        String first = (String) obj;
        String second = (String) obj2;
        SocialWebBridge.handleEvent(this.viewModel, this.scope, this.firstSet, this.secondSet, this.context, this.state1, this.state2, this.state3, this.state4, this.state5, this.state6, this.launcher1, this.state7, this.state8, this.state9, this.keys, this.state10, this.state11, this.state12, this.state13, this.state14, this.launcher2, this.state15, this.state16, this.state17, this.state18, this.state19, this.state20, this.state21, this.state22, this.state23, this.state24, this.state25, this.state26, this.state27, this.state28, this.state29, this.state30, this.state31, this.state32, this.state33, this.state34, this.state35, this.state36, this.state37, this.uploader, this.state38, this.state39, this.state40, this.launcher3, this.state41, this.state42, this.state43, this.state44, first, second);
        return I_2.a;
    }
}
