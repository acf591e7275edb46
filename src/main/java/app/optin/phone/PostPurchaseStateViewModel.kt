package app.optin.phone

import androidx.lifecycle.ViewModel
import app.nav.NavigationTargetLiveData

class PostPurchaseStateViewModel : ViewModel() {

    /**
     * Created once per ViewModel, so it outlives configuration changes.
     */
    val eventHolder = NavigationTargetLiveData()
    
}
