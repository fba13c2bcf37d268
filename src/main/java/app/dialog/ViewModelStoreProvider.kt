package app.dialog

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelStoreProvider(val viewModelDelegate: Lazy<ViewModelStoreOwner>, val kind: Int) : Function0<Any> {

    // Even kinds supply the view model store, odd kinds the creation extras
    override fun invoke(): Any {
        return when (kind) {
            // Every other kind takes the extras branch, including even values above 6 and
            // negatives.
            0, 2, 4, 6 -> {
                viewModelDelegate.value.viewModelStore
            }
            else -> {
                val owner = viewModelDelegate.value
                // Owners without a default factory get CreationExtras.Empty, so this branch never
                // returns null.
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
            }
        }
    }
}
