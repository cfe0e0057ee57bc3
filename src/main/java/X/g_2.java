/*
 * The saveable-state holder's implementation is internal to runtime-saveable: the state holder as
 * the lowered frames read it, with the saved states by key (a) and the live registry holders (b).
 */
package X;

import java.util.Map;

public final class g_2 {
    public final Map a;
    public final Map b;

    public g_2(Map savedStates, Map registryHolders) {
        this.a = savedStates;
        this.b = registryHolders;
    }
}
