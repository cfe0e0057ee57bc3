/*
 * One key's registry holder of the saveable-state holder (internal to runtime-saveable): its key
 * (a), whether its state is saved (b) and its registry (c).
 */
package X;

import androidx.compose.runtime.saveable.SaveableStateRegistry;

public final class f_2 {
    public final Object a;
    public boolean b;
    public final SaveableStateRegistry c;

    public f_2(Object key, boolean shouldSave, SaveableStateRegistry registry) {
        this.a = key;
        this.b = shouldSave;
        this.c = registry;
    }
}
