/*
 * Supplies the hosting activity's view model store, so fragments share view models scoped to the
 * activity.
 */
package app.checkout.adyen.payment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
