/*
 * Immutable set of fifteen colour values packed as longs, plus a dark flag, with value semantics.
 * equals, hashCode and toString each walk every field in the same order. A field added to the
 * constructor must be added to all three, or equal palettes may hash differently or print
 * incompletely. equals and toString pass each colour through colors.PackedColors.equal and colors.PackedColors.text rather than
 * working on the raw long.
 */
package app.chat;

import outlined.ToStringStart;
import outlined.HashCombiner;

public final class Palette {

    public final long background;
    public final long panel;
    public final long header;
    public final long text;
    public final long muted;
    public final long line;
    public final long soft;
    public final long accent;
    public final long navSelected;
    public final long navLabel;
    public final long mine;
    public final long msgOutBg;
    public final long msgInBg;
    public final long danger;
    public final long ok;
    public final boolean dark;

    public Palette(long background, long panel, long header, long text, long muted, long line, long soft, long accent, long navSelected, long navLabel, long mine, long msgOutBg, long msgInBg, long danger, long ok, boolean dark) {
        this.background = background;
        this.panel = panel;
        this.header = header;
        this.text = text;
        this.muted = muted;
        this.line = line;
        this.soft = soft;
        this.accent = accent;
        this.navSelected = navSelected;
        this.navLabel = navLabel;
        this.mine = mine;
        this.msgOutBg = msgOutBg;
        this.msgInBg = msgInBg;
        this.danger = danger;
        this.ok = ok;
        this.dark = dark;
    }

    /**
     * Only the background colour has a getter; the other values are read through the public final
     * fields.
     */
    public final long getBackground() {
        return this.background;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Palette)) {
            return false;
        }
        Palette other = (Palette) obj;
        // Each colour pair goes through colors.PackedColors.equal instead of ==, while dark is compared directly.
        // The chain stops at the first pair that fails.
        return colors.PackedColors.equal(this.background, other.background) && colors.PackedColors.equal(this.panel, other.panel) && colors.PackedColors.equal(this.header, other.header) && colors.PackedColors.equal(this.text, other.text) && colors.PackedColors.equal(this.muted, other.muted) && colors.PackedColors.equal(this.line, other.line) && colors.PackedColors.equal(this.soft, other.soft) && colors.PackedColors.equal(this.accent, other.accent) && colors.PackedColors.equal(this.navSelected, other.navSelected) && colors.PackedColors.equal(this.navLabel, other.navLabel) && colors.PackedColors.equal(this.mine, other.mine) && colors.PackedColors.equal(this.msgOutBg, other.msgOutBg) && colors.PackedColors.equal(this.msgInBg, other.msgInBg) && colors.PackedColors.equal(this.danger, other.danger) && colors.PackedColors.equal(this.ok, other.ok) && this.dark == other.dark;
    }

    @Override
    public final int hashCode() {
        int stable = colors.PackedColors.hashSeed;
        // The hash nests HashCombiner.combine calls, each given the next colour, the running value and
        // 31. The seed is Long.hashCode(background) times 31, panel is innermost and ok outermost,
        // and Boolean.hashCode(dark) is added at the very end rather than nested.
        return Boolean.hashCode(this.dark) + HashCombiner.combine(this.ok, HashCombiner.combine(this.danger, HashCombiner.combine(this.msgInBg, HashCombiner.combine(this.msgOutBg, HashCombiner.combine(this.mine, HashCombiner.combine(this.navLabel, HashCombiner.combine(this.navSelected, HashCombiner.combine(this.accent, HashCombiner.combine(this.soft, HashCombiner.combine(this.line, HashCombiner.combine(this.muted, HashCombiner.combine(this.text, HashCombiner.combine(this.header, HashCombiner.combine(this.panel, Long.hashCode(this.background) * 31, 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        String bgStr = colors.PackedColors.text(this.background);
        String panelStr = colors.PackedColors.text(this.panel);
        String headerStr = colors.PackedColors.text(this.header);
        String textStr = colors.PackedColors.text(this.text);
        String mutedStr = colors.PackedColors.text(this.muted);
        String lineStr = colors.PackedColors.text(this.line);
        String softStr = colors.PackedColors.text(this.soft);
        String accentStr = colors.PackedColors.text(this.accent);
        String navSelectedStr = colors.PackedColors.text(this.navSelected);
        String navLabelStr = colors.PackedColors.text(this.navLabel);
        String mineStr = colors.PackedColors.text(this.mine);
        String msgOutBgStr = colors.PackedColors.text(this.msgOutBg);
        String msgInBgStr = colors.PackedColors.text(this.msgInBg);
        String dangerStr = colors.PackedColors.text(this.danger);
        String okStr = colors.PackedColors.text(this.ok);
        // Each colour is first turned into text by colors.PackedColors.text. The labels handed to ToStringStart.start
        // and the HashCombiner.append calls, taken in order, spell NearbyPalette(bg=…, panel=…, … ok=…,
        // dark=…), so background is printed under the label bg.
        StringBuilder builder = ToStringStart.start("NearbyPalette(bg=", bgStr, ", panel=", panelStr, ", header=");
        HashCombiner.append(builder, headerStr, ", text=", textStr, ", muted=");
        HashCombiner.append(builder, mutedStr, ", line=", lineStr, ", soft=");
        HashCombiner.append(builder, softStr, ", accent=", accentStr, ", navSelected=");
        HashCombiner.append(builder, navSelectedStr, ", navLabel=", navLabelStr, ", mine=");
        HashCombiner.append(builder, mineStr, ", msgOutBg=", msgOutBgStr, ", msgInBg=");
        HashCombiner.append(builder, msgInBgStr, ", danger=", dangerStr, ", ok=");
        // The last colour and the dark flag are appended directly, and a closing parenthesis ends
        // the text.
        builder.append(okStr);
        builder.append(", dark=");
        builder.append(this.dark);
        builder.append(")");
        return builder.toString();
    }
}
