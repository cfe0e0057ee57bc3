/*
 * Modifier materialisation as the lowered frames use it: materializeModifier is published for the
 * Compose compiler's output only, so Kotlin sources cannot name it.
 */
package publishedapi;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

public final class Modifiers {
    public static Modifier materialize(Composer composer, Modifier modifier) {
        return ComposedModifierKt.materializeModifier(composer, modifier);
    }

    private Modifiers() {
    }
}
