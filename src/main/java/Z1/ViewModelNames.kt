/*
 * The lowered view-model lookup: the app's view model from the owner's store, made by the given
 * factory or else the owner's default one.
 */
package Z1

import androidx.compose.runtime.Composer
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.chat.ChatViewModel

object f_2 {
    fun Y(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory?, extras: CreationExtras, composer: Composer): ViewModel =
        ViewModelProvider.create(owner.viewModelStore, factory ?: (owner as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory, extras)[ChatViewModel::class]
}
