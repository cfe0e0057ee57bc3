/*
 * One key's registry holder of the saveable-state holder (internal to runtime-saveable): its key,
 * whether its state is saved and its registry.
 */
package saveable;

import androidx.compose.runtime.saveable.SaveableStateRegistry;

public final class RegistryHolder {
    public final Object key;
    public boolean shouldSave;
    public final SaveableStateRegistry registry;

    public RegistryHolder(Object key, boolean shouldSave, SaveableStateRegistry registry) {
        this.key = key;
        this.shouldSave = shouldSave;
        this.registry = registry;
    }
}
