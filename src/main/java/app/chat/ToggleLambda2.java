/*
 * Draws one device option row by passing the captured text, the muted and playing flags, the icon
 * and the click handler to CallScreenKt.DeviceOption, in that order.
 */
package app.chat;

public final class ToggleLambda2 implements M3.e_2 {
    public final String text;
    public final boolean muted;
    public final boolean playing;
    public final n0.f_2 icon;
    public final M3.a_2 onClick;
    public final int changed;

    public ToggleLambda2(String text, boolean muted, boolean playing, n0.f_2 icon, M3.a_2 onClick, int changed) {
        this.text = text;
        this.muted = muted;
        this.playing = playing;
        this.icon = icon;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        O.m_2 currentComposer = (O.m_2) composer;
        ((Number) changed).intValue();
        // The captured changed field, not the invoke parameter that shadows it, supplies the
        // flags; ORing 1 turns a stored 2 into 3 before O.d_2.Y.
        int updatedFlags = O.d_2.Y(this.changed | 1);
        CallScreenKt.DeviceOption(this.text, this.muted, this.playing, this.icon, this.onClick, currentComposer, updatedFlags);
        return unsigned.I_2.a;
    }
}
