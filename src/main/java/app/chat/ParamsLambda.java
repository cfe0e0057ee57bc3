/*
 * Captures every argument for FieldsKt.renderImage and replays them when invoked with a composer.
 * These include tint as a long, the Color background, the enabled flag and two masks. Only changed
 * goes through updateChangedFlags with its low bit forced on; defaults is passed unchanged as the final
 * argument, and Unit.INSTANCE is returned.
 */
package app.chat;






import app.components.FieldsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class ParamsLambda implements Function2 {
    public final ImageVector image;
    public final String contentDescription;
    public final Function0 onClick;
    public final Modifier modifier;
    public final float size;
    public final long tint;
    public final androidx.compose.ui.graphics.Color background;
    public final boolean enabled;
    public final int changed;
    public final int defaults;

    public ParamsLambda(ImageVector image, String contentDescription, Function0 onClick, Modifier modifier, float size, long tint, androidx.compose.ui.graphics.Color background, boolean enabled, int changed, int defaults) {
        this.image = image;
        this.contentDescription = contentDescription;
        this.onClick = onClick;
        this.modifier = modifier;
        this.size = size;
        this.tint = tint;
        this.background = background;
        this.enabled = enabled;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        FieldsKt.renderImage(this.image, this.contentDescription, this.onClick, this.modifier, this.size, this.tint, this.background, this.enabled, composer, flags, this.defaults);
        return Unit.INSTANCE;
    }
}
