/*
 * The composition's view-model store owner, under the shortened name the lowered frames use.
 */
package B1

import androidx.compose.runtime.Composer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import O.read

object b_2 {
    fun a(composer: Composer): ViewModelStoreOwner? = composer.read { LocalViewModelStoreOwner.current }
}
