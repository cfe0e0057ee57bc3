/*
 * The view-model factory a screen asks for: only a navigation back-stack entry needs a factory of
 * its own, so for any other store owner it is the owner's default one (Hilt's, on the activity).
 */
package O3

import androidx.compose.runtime.Composer
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

object a_2 {
    fun q(owner: ViewModelStoreOwner, composer: Composer): ViewModelProvider.Factory =
        (owner as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
}
