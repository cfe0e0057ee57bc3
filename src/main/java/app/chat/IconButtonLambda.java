/*
 * Draws one call action button: invoke passes the captured url, icon, color and click handler to
 * CallScreenKt.ActionButton.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class IconButtonLambda implements Function2 {
    public final String url;
    public final ImageVector icon;
    public final long color;
    public final Function0 onClick;
    public final int changed;

    public IconButtonLambda(String url, ImageVector icon, long color, Function0 onClick, int changed) {
        this.url = url;
        this.icon = icon;
        this.color = color;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer currentComposer = (Composer) composer;
        ((Number) changed).intValue();
        // Uses the captured field, which the invoke parameter named changed shadows; its low bit
        // is set first, so 0 becomes 1 before updateChangedFlags.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        CallScreenKt.ActionButton(this.url, this.icon, this.color, this.onClick, currentComposer, updatedFlags);
        return Unit.INSTANCE;
    }
}
