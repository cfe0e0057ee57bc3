/*
 * Subclass of w_2 that keeps a viewModelOwner and, when p0 is called, hands that owner together
 * with the u_2 argument to the G0.q_2.B setter. The constructor forwards all six arguments to w_2
 * unchanged.
 */
package app.ui.host;

import G0.f_2;
import G0.s_2;
import G0.t_2;
import G0.u_2;

import T3.q_2;

import s.V_2;
import s.w_2;

import w.j_2;

/**
 * Файл: app/ui/host/ContentHostActivity.java
 */
public final class ContentHostActivity extends w_2 {

    public H0.a_2 viewModelOwner;

    public ContentHostActivity(j_2 view, V_2 composer, boolean z, String str, f_2 dispose, M3.a_2 block) {
        super(view, composer, z, str, dispose, block);
    }

    // Записывает состояние узла в его семантику.
    @Override
    public final void p0(u_2 prepare) {
        H0.a_2 owner = this.viewModelOwner;
        q_2[] properties = s_2.a;

        t_2 setter = G0.q_2.B;
        q_2 delegate = s_2.a[22];

        // The owner is read at call time, so assign viewModelOwner before p0 runs; a null owner is
        // passed on as null.
        setter.a(prepare, owner);
    }
}
