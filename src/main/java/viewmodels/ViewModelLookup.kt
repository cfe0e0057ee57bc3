/*
 * The lowered view-model lookup: the composition's view-model store owner; the view-model factory
 * a screen asks for (only a navigation back-stack entry needs a factory of its own, so for any
 * other store owner it is the owner's default one, Hilt's on the activity); and the app's view
 * model from the owner's store, made by the given factory or else the owner's default one.
 */
package viewmodels

import androidx.compose.runtime.Composer
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import app.chat.ChatViewModel
import lowered.read

object ViewModelLookup {
    fun storeOwner(composer: Composer): ViewModelStoreOwner? = composer.read { LocalViewModelStoreOwner.current }

    fun factory(owner: ViewModelStoreOwner, composer: Composer): ViewModelProvider.Factory =
        (owner as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory

    fun viewModel(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory?, extras: CreationExtras, composer: Composer): ViewModel =
        ViewModelProvider.create(owner.viewModelStore, factory ?: (owner as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory, extras)[ChatViewModel::class]
}
