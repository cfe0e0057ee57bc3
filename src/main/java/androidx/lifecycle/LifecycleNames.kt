/*
 * View-model types under the shortened names the lowered frames use.
 */
package androidx.lifecycle

typealias Y_2 = ViewModelProvider.Factory
typealias b0_2 = ViewModelStoreOwner
typealias j_2 = HasDefaultViewModelProviderFactory

fun HasDefaultViewModelProviderFactory.d() = defaultViewModelCreationExtras
