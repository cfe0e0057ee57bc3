/*
 * Captures every argument for FieldsKt.renderImage and replays them when invoked with a composer.
 * These include tint as a long, the t_2 colorFilter, the enabled flag and two masks. Only changed
 * goes through d_2.Y with its low bit forced on; defaults is passed unchanged as the final
 * argument, and I_2.a is returned.
 */
package app.chat;

import n0.f_2;

import h0.t_2;

import M3.a_2;
import M3.e_2;

import O.d_2;
import O.m_2;

import a0.r_2;

import app.components.FieldsKt;

import unsigned.I_2;

public final class ParamsLambda implements e_2 {
    public final f_2 image;
    public final String contentDescription;
    public final a_2 onClick;
    public final r_2 modifier;
    public final float size;
    public final long tint;
    public final t_2 colorFilter;
    public final boolean enabled;
    public final int changed;
    public final int defaults;

    public ParamsLambda(f_2 image, String contentDescription, a_2 onClick, r_2 modifier, float size, long tint, t_2 colorFilter, boolean enabled, int changed, int defaults) {
        this.image = image;
        this.contentDescription = contentDescription;
        this.onClick = onClick;
        this.modifier = modifier;
        this.size = size;
        this.tint = tint;
        this.colorFilter = colorFilter;
        this.enabled = enabled;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        m_2 composer = (m_2) obj;
        ((Integer) obj2).getClass();
        int flags = d_2.Y(this.changed | 1);
        FieldsKt.renderImage(this.image, this.contentDescription, this.onClick, this.modifier, this.size, this.tint, this.colorFilter, this.enabled, composer, flags, this.defaults);
        return I_2.a;
    }
}
