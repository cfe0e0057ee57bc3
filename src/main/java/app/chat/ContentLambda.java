/*
 * Deferred call that shows an image through MediaImages.ShowImage, using the content, title,
 * theme, icon and enabled flag captured at construction.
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

    public final Serializable content;
    public final String title;
    public final Modifier theme;
    public final ContentScale icon;
    public final boolean enabled;
    public final int changed;
    public final int flags;

    public ContentLambda(Serializable content, String title, Modifier theme, ContentScale icon, boolean enabled, int changed, int flags) {
        this.content = content;
        this.title = title;
        this.theme = theme;
        this.icon = icon;
        this.enabled = enabled;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // changed gets bit 0 set before updateChangedFlags converts it, while flags passes through untouched.
        // The second invoke argument is ignored.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        boolean enabled = this.enabled;
        MediaImages.ShowImage(this.content, this.title, this.theme, this.icon, enabled, composer, updatedChanged, this.flags);
        return Unit.INSTANCE;
    }
}
