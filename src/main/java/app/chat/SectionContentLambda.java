/*
 * Deferred call that renders an icon button through MediaUiHelpers.renderIconButton. It replays
 * the size, shape, enabled flag, colors and text style captured at construction, so every
 * invocation draws with the same values.
 */
package app.chat;

import app.media.ui.MediaUiHelpers;

public final class SectionContentLambda implements M3.e_2 {

    public final float size;
    public final a0.r_2 shape;
    public final boolean enabled;
    public final M3.a_2 colors;
    public final W.a_2 textStyle;
    public final int changed;
    public final int flags;

    public SectionContentLambda(float size, a0.r_2 shape, boolean enabled, M3.a_2 colors, W.a_2 textStyle, int changed, int flags) {
        this.size = size;
        this.shape = shape;
        this.enabled = enabled;
        this.colors = colors;
        this.textStyle = textStyle;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        O.m_2 composer = (O.m_2) obj;
        // Bit 0 of changed is forced on before O.d_2.Y converts it, while flags passes through
        // untouched. The second invoke argument is never read.
        int updatedChanged = O.d_2.Y(this.changed | 1);
        W.a_2 style = this.textStyle;
        MediaUiHelpers.renderIconButton(this.size, this.shape, this.enabled, this.colors, style, composer, updatedChanged, this.flags);
        return unsigned.I_2.a;
    }
}
