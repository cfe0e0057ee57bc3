/*
 * Draws one call action button: invoke passes the captured url, icon, color and click handler to
 * CallScreenKt.ActionButton.
 */
package app.chat;

public final class IconButtonLambda implements M3.e_2 {
    public final String url;
    public final n0.f_2 icon;
    public final long color;
    public final M3.a_2 onClick;
    public final int changed;

    public IconButtonLambda(String url, n0.f_2 icon, long color, M3.a_2 onClick, int changed) {
        this.url = url;
        this.icon = icon;
        this.color = color;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        O.m_2 currentComposer = (O.m_2) composer;
        ((Number) changed).intValue();
        // Uses the captured field, which the invoke parameter named changed shadows; its low bit
        // is set first, so 0 becomes 1 before O.d_2.Y.
        int updatedFlags = O.d_2.Y(this.changed | 1);
        CallScreenKt.ActionButton(this.url, this.icon, this.color, this.onClick, currentComposer, updatedFlags);
        return unsigned.I_2.a;
    }
}
