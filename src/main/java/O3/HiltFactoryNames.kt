/*
 * The view-model factory a screen asks for: only a navigation back-stack entry needs a factory of
 * its own, so for any other store owner it is the owner's default one (Hilt's, on the activity).
 */
package O3

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

object a_2 {
    fun q(owner: ViewModelStoreOwner, composer: Composer): ViewModelProvider.Factory =
        (owner as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory

    /** The sound-off and exit-fullscreen icons of the player frames, built on first use. */
    @JvmField
    var c: ImageVector? = null

    @JvmField
    var a_3: ImageVector? = null
}
