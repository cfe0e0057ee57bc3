/*
 * Provides a composition local for a ViewModelStoreOwner and a lookup that prefers the value
 * provided in the composition. When none is provided, it derives one with
 * ViewTreeViewModelStoreOwner.get from the View that the composition reads through LocalView.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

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
    public static final ProvidableCompositionLocal<ViewModelStoreOwner> LocalViewModelStoreOwner;

    static {
        SnapshotMutationPolicy<ViewModelStoreOwner> policy = SnapshotStateKt.structuralEqualityPolicy();
        Function0<ViewModelStoreOwner> defaultFactory = () -> null;
        LocalViewModelStoreOwner = CompositionLocalKt.compositionLocalOf(policy, defaultFactory);
    }

    /**
     * Возвращает текущего владельца из локала композиции;
     * если его нет, берёт владельца от View композиции.
     */
    public static ViewModelStoreOwner currentViewModelStoreOwner(Composer composer) {
        // Each group opened here is closed by a matching endReplaceableGroup. The inner group wraps only
        // the fallback branch, so the group structure differs depending on whether the local held
        // an owner.
        composer.startReplaceableGroup(-584162872);
        ViewModelStoreOwner owner = composer.consume(LocalViewModelStoreOwner);

        if (owner == null) {
            composer.startReplaceableGroup(1382572291);
            View view = composer.consume(AndroidCompositionLocals_androidKt.getLocalView());
            // The fallback result is returned without a further null check.
            owner = ViewTreeViewModelStoreOwner.get(view);
            composer.endReplaceableGroup();
        }

        composer.endReplaceableGroup();
        return owner;
    }
}
