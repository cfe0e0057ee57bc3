/*
 * Deferred call that renders an icon button through MediaUiHelpers.renderIconButton. It replays
 * the size, modifier, enabled flag, onClick and button content captured at construction, so every
 * invocation draws with the same values.
 */
package app.chat;

import app.media.ui.MediaUiHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

public final class SectionContentLambda implements Function2 {

    public final float size;
    public final Modifier modifier;
    public final boolean enabled;
    public final Function0 onClick;
    public final ComposableLambda content;
    public final int changed;
    public final int flags;

    public SectionContentLambda(float size, Modifier modifier, boolean enabled, Function0 onClick, ComposableLambda content, int changed, int flags) {
        this.size = size;
        this.modifier = modifier;
        this.enabled = enabled;
        this.onClick = onClick;
        this.content = content;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Bit 0 of changed is forced on before updateChangedFlags converts it, while flags passes through
        // untouched. The second invoke argument is never read.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        Function2 content = this.content;
        MediaUiHelpers.renderIconButton(this.size, this.modifier, this.enabled, this.onClick, content, composer, updatedChanged, this.flags);
        return Unit.INSTANCE;
    }
}
