/*
 * Produces a view model factory on demand. The owner comes from the Lazy delegate, so it is
 * resolved only when the factory is first requested.
 */
package app.dialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner

class DefaultViewModelFactoryProvider(
    val fragment: Fragment,
    val viewModelDelegate: Lazy<ViewModelStoreOwner>,
    val kind: Int
) : Function0<Any> {

    // Prefers the owner's own factory and falls back to the fragment's default one
    override fun invoke(): Any {
        val owner = this.viewModelDelegate.value
        if (owner is HasDefaultViewModelProviderFactory) {
            val factory1 = owner.defaultViewModelProviderFactory
            // A null factory falls through, as if the owner had none.
            if (factory1 != null) {
                return factory1
            }
        }
        return this.fragment.defaultViewModelProviderFactory
    }
}
