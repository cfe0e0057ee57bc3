/*
 * The saveable-state holder's implementation is internal to runtime-saveable: the state holder as
 * the lowered frames read it, with the saved states by key and the live registry holders.
 */
package saveable;

import java.util.Map;

public final class SaveableStateHolderImpl {
    public final Map savedStates;
    public final Map registryHolders;

    public SaveableStateHolderImpl(Map savedStates, Map registryHolders) {
        this.savedStates = savedStates;
        this.registryHolders = registryHolders;
    }
}
