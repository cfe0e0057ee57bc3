/*
 * Deferred call that shows the nearby view for a SiteInfo through NearbyWebViewKt.showNearbyView.
 * It replays the enabled flag, toggle callback and checked state captured at construction.
 */
package app.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ToggleLambda implements Function2 {

    public final SiteScreen source;
    public final boolean enabled;
    public final Function0 onToggle;
    public final boolean checked;
    public final int flags;

    public ToggleLambda(SiteScreen siteInfo, boolean enabled, Function0 onToggle, boolean checked, int flags) {
        this.source = siteInfo;
        this.enabled = enabled;
        this.onToggle = onToggle;
        this.checked = checked;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // flags gets bit 0 forced on before updateChangedFlags converts it. The second invoke argument is
        // never read.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        SiteScreen siteInfo = this.source;
        Function0 onToggle = this.onToggle;
        boolean checked = this.checked;
        NearbyWebViewKt.showNearbyView(siteInfo, this.enabled, onToggle, checked, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
