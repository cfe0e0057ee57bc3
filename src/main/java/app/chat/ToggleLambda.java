/*
 * Deferred call that shows the nearby view for a SiteInfo through NearbyWebViewKt.showNearbyView.
 * It replays the enabled flag, toggle callback and checked state captured at construction.
 */
package app.chat;

public final class ToggleLambda implements M3.e_2 {

    public final SiteInfo source;
    public final boolean enabled;
    public final M3.a_2 onToggle;
    public final boolean checked;
    public final int flags;

    public ToggleLambda(SiteInfo siteInfo, boolean enabled, M3.a_2 onToggle, boolean checked, int flags) {
        this.source = siteInfo;
        this.enabled = enabled;
        this.onToggle = onToggle;
        this.checked = checked;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        O.m_2 composer = (O.m_2) obj;
        // flags gets bit 0 forced on before O.d_2.Y converts it. The second invoke argument is
        // never read.
        int updatedFlags = O.d_2.Y(this.flags | 1);
        SiteInfo siteInfo = this.source;
        M3.a_2 onToggle = this.onToggle;
        boolean checked = this.checked;
        NearbyWebViewKt.showNearbyView(siteInfo, this.enabled, onToggle, checked, composer, updatedFlags);
        return unsigned.I_2.a;
    }
}
