/*
 * Decides where the opt-in screen goes next. updateNotification either records a newsletter
 * refusal and syncs it before routing onward, or tells the screen to finish. navigateNext picks
 * the next activity from flags fixed at construction. Results reach the screen only through three
 * observable fields, so the hosting activity must observe navigationEvents, finishEvent and
 * errorEvents.
 */
package app.optin.notification

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.cache.dao.ActionStore
import app.cache.dao.AppSettings2
import app.cache.dao.DataModelSignup
import app.cache.dao.UserSession
import app.event.SingleEvent
import app.nav.ActivityTarget
import app.nav.NavigationTargetLiveData
import app.nav.SingleEventLiveData
import app.util2.AppEvent
import com.app.tgtg.activities.ixnelor.IxneLorActivity
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.optin.genericOptIn.OptInActivity
import kotlinx.coroutines.launch

class OptInViewModel(private val isOnboarding: Boolean, private val isLoggedIn: Boolean, val optInType: String, val hasPushOptIn: Boolean, private val isFromOptIn: Boolean) : ViewModel() {

    val navigationEvents = NavigationTargetLiveData()
    val finishEvent = SingleEventLiveData<Boolean>()
    /**
     * Created on first access. It carries a sync failure once, wrapped so an observer handles it a
     * single time.
     */
    val errorEvents by lazy { MutableLiveData<SingleEvent<Throwable>>() }

    /**
     * Only the "newsletter" type does any work here. Any other type just emits false on
     * finishEvent and does not navigate.
     */
    fun updateNotification() {
        if (optInType == "newsletter") {
            // The local flag is cleared before the sync call, so it stays false even when the sync
            // fails and only an error event is emitted.
            UserSession.instance.userData.setWantsNewsletter(false)
            viewModelScope.launch {
                try {
                    DataModelSignup().syncNotificationSettings()
                    // Runs only after the sync succeeds; a failed sync leaves the user on this
                    // screen.
                    navigateNext()
                } catch (t: Throwable) {
                    errorEvents.value = SingleEvent(t)
                }
            }
        } else {
            finishEvent.value = false
        }
    }

    /**
     * Opens the screen that follows the opt-in; the push opt-in follow-up step is switched off.
     */
    fun navigateNext() {
        val shouldShow = false
        val bundle = Bundle()
        // Checks run in a fixed order and the first match wins. Coming from an opt-in
        // always leads to IxneLor, even when logged in.
        if (isFromOptIn) {
            bundle.putBoolean("IS_FROM_OPT_IN", true)
            navigationEvents.value = ActivityTarget(IxneLorActivity::class.java, bundle)
            return
        }
        // This fires only when the user is neither onboarding nor logged in; such users get the
        // location picker with IS_ONBOARDING set.
        if (!isOnboarding && !isLoggedIn) {
            bundle.putBoolean("IS_ONBOARDING", true)
            navigationEvents.value = ActivityTarget(LocationPickerActivity::class.java, bundle)
            return
        }

        if (isLoggedIn && !hasPushOptIn && shouldShow) {
            if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) {
                bundle.putString("OPT_IN_TYPE", "push")
                navigationEvents.value = ActivityTarget(OptInActivity::class.java, bundle, false)
                return
            }
        }
        // This is the fall-through target. For example, with isFromOptIn false, isOnboarding true
        // and isLoggedIn false, both earlier checks fail and the user reaches MainActivity with
        // FORCE_SHOW_DISCOVER.
        bundle.putSerializable("ACTION", AppEvent.FORCE_SHOW_DISCOVER)
        navigationEvents.value = ActivityTarget(MainActivity::class.java, bundle, true)
        // The pending action is cleared only on this path, after the target has been posted.
        ActionStore.next = null
    }

    /**
     * Lets a ViewModelProvider build the view model with constructor flags, which the default
     * factory cannot supply.
     */
    class OptInViewModelFactory(private val isOnboarding: Boolean, private val isLoggedIn: Boolean, private val optInType: String, private val hasPushOptIn: Boolean, private val isFromOptIn: Boolean) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked; it assumes the requested class is OptInViewModel.
            return OptInViewModel(isOnboarding, isLoggedIn, optInType, hasPushOptIn, isFromOptIn) as T
        }
    }
}
