package app.optin.phone

import android.os.Bundle
import androidx.lifecycle.ViewModel
import app.cache.dao.AppSettings2
import app.nav.ActivityTarget
import app.nav.NavigationTargetLiveData
import app.util2.AppEvent
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.postpurchase.phone.PhonePromptActivity

class PostPurchaseStateViewModel : ViewModel() {

    /**
     * Created once per ViewModel, so it outlives configuration changes.
     */
    val eventHolder = NavigationTargetLiveData()

    /**
     * The extras the screen was started with ("RECEIPT_ID", "DESTINATIONS").
     */
    var extras: Bundle = Bundle()

    /**
     * Accepting opens the phone prompt with the same receipt and destinations.
     */
    fun onPositiveClicked() {
        eventHolder.value = ActivityTarget(PhonePromptActivity::class.java, Bundle(extras))
    }

    /**
     * Declining turns the phone prompt off and goes back to the main screen.
     */
    fun onNegativeClicked() {
        AppSettings2.showPhonePrompt = false
        val bundle = Bundle()
        bundle.putSerializable("ACTION", AppEvent.NONE)
        eventHolder.value = ActivityTarget(MainActivity::class.java, bundle, true)
    }
}
