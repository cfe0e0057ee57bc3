/*
 * Deferred call that shows the nearby view for a SiteInfo through NearbyWebViewKt.showNearbyView.
 * It replays the dark flag, close callback and checked state captured at construction.
 */
package app.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ToggleLambda implements Function2 {

    public final SiteScreen site;
    public final boolean dark;
    public final Function0 onClose;
    public final boolean checked;
    public final int flags;

    public ToggleLambda(SiteScreen site, boolean dark, Function0 onClose, boolean checked, int flags) {
        this.site = site;
        this.dark = dark;
        this.onClose = onClose;
        this.checked = checked;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // flags gets bit 0 forced on before updateChangedFlags converts it. The second invoke argument is
        // never read.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        NearbyWebViewKt.showNearbyView(site, this.dark, onClose, checked, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
