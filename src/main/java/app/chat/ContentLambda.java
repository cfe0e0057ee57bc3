/*
 * Deferred call that shows an image through MediaImages.ShowImage, using the model, contentDescription,
 * modifier, contentScale and crossfade flag captured at construction.
 */
package app.chat;

import java.io.Serializable;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.ContentScale;

public final class ContentLambda implements Function2 {

    public final Serializable model;
    public final String contentDescription;
    public final Modifier modifier;
    public final ContentScale contentScale;
    public final boolean crossfade;
    public final int changed;
    public final int flags;

    public ContentLambda(Serializable model, String contentDescription, Modifier modifier, ContentScale contentScale, boolean crossfade, int changed, int flags) {
        this.model = model;
        this.contentDescription = contentDescription;
        this.modifier = modifier;
        this.contentScale = contentScale;
        this.crossfade = crossfade;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // changed gets bit 0 set before updateChangedFlags converts it, while flags passes through untouched.
        // The second invoke argument is ignored.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        MediaImages.ShowImage(this.model, this.contentDescription, this.modifier, this.contentScale, this.crossfade, composer, updatedChanged, this.flags);
        return Unit.INSTANCE;
    }
}
