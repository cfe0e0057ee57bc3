/*
 * Stores the arguments for FieldsKt.renderText and replays them when invoked with a composer. It
 * passes d_2.Y of changed with its low bit set and returns I_2.a.
 */
package app.chat;

import M3.e_2;

import O.d_2;
import O.m_2;

import a0.r_2;

import app.components.FieldsKt;

import unsigned.I_2;

public final class TextArgsInvoker implements e_2 {
    public final String label;
    public final String value;
    public final float size;
    public final r_2 modifier;
    public final int changed;

    public TextArgsInvoker(String label, String value, float size, r_2 modifier, int changed) {
        this.label = label;
        this.value = value;
        this.size = size;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        m_2 composer = (m_2) obj;
        ((Integer) obj2).getClass();
        // The Integer argument is only null-checked through getClass; its value does not affect
        // the flags.
        int flags = d_2.Y(this.changed | 1);
        FieldsKt.renderText(this.label, this.value, this.size, this.modifier, composer, flags);
        return I_2.a;
    }
}
