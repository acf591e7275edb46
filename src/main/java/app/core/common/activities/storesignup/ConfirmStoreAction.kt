package app.core.common.activities.storesignup

import androidx.lifecycle.viewModelScope
import app.event.SingleEvent
import com.app.tgtg.activities.storesignup.StoreSignupCountryFragment
import kotlinx.coroutines.launch

/**
 * Positive answer of the "convert to store" dialog: creates the store and, once it exists, raises
 * loadingEvent, which ends the signup flow.
 */
class ConfirmStoreAction(private val fragment: StoreSignupCountryFragment) : () -> Unit {
    override fun invoke() {
        val viewModel = fragment.getSignupViewModel()
        viewModel.successEvent.value = SingleEvent(true)
        viewModel.viewModelScope.launch {
            val created = viewModel.createStore()
            viewModel.successEvent.value = SingleEvent(false)
            if (created) {
                viewModel.loadingEvent.value = SingleEvent(true)
            }
        }
    }
}
