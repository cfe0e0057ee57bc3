/*
 * Provides a composition local for a b0_2 owner and a lookup that prefers the value provided in
 * the composition. When none is provided, it derives one with P_2.f from the View that the
 * composition reads through AndroidCompositionLocals_androidKt.f.
 */
package app.ui.compose;

import B1.a_2;

import O.A_2;
import O.W_2;
import O.m_2;
import O.q_2;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.P_2;
import androidx.lifecycle.b0_2;

/**
 * Файл: app/ui/compose/ViewModelStoreOwnerLocal.java
 *
 * Локал композиции для текущего владельца.
 */
public abstract class ViewModelStoreOwnerLocal {

    /**
     * Created once in the static block and shared by every composition; currentViewModelStoreOwner
     * reads it first.
     */
    public static final A_2 LocalViewModelStoreOwner;

    static {
        a_2 policy = a_2.d;
        W_2 observer = W_2.i;
        LocalViewModelStoreOwner = new A_2(policy, observer);
    }

    /**
     * Возвращает текущего владельца из локала композиции;
     * если его нет, берёт владельца от View композиции.
     */
    public static b0_2 currentViewModelStoreOwner(m_2 currentComposer) {
        q_2 composer = (q_2) currentComposer;
        // Each U group opened here is closed by a matching p(false). The inner group wraps only
        // the fallback branch, so the group structure differs depending on whether the local held
        // an owner.
        composer.U(-584162872);
        b0_2 Values = (b0_2) composer.k(LocalViewModelStoreOwner);

        if (Values == null) {
            composer.U(1382572291);
            View view = (View) composer.k(AndroidCompositionLocals_androidKt.f);
            // The fallback result is returned without a further null check.
            Values = P_2.f(view);
            composer.p(false);
        }

        composer.p(false);
        return Values;
    }
}
