package app.ixnelor

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import app.cache.dao.UserSession
import app.nav.ActivityTarget
import app.nav.NavigationTargetLiveData
import app.util2.AppEvent
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.app.tgtg.activities.main.MainActivity

/**
 * Our view model in charge of performing navigations
 */
class NavigationViewModel(val locationEnabled: Boolean, val alwaysRedirect: Boolean) : ViewModel() {
    /**
     * Navigation
     */
    val navigation = NavigationTargetLiveData()

    /**
     * Navigates onward when the user has no email or a redirect is always wanted
     */
    fun navigateAfterLogin() {
        val email = UserSession.instance.userData.email
        // Navigation is set only when the email is null or empty, or alwaysRedirect is true.
        if (email.isNullOrEmpty() || alwaysRedirect) {
            // When neither condition holds, navigation keeps its previous value.
            if (!locationEnabled) {
                navigation.value = ActivityTarget(LocationPickerActivity::class.java, bundleOf("IS_ONBOARDING" to true))
            } else {
                navigation.value = ActivityTarget(MainActivity::class.java, bundleOf("ACTION" to AppEvent.FORCE_SHOW_DISCOVER))
            }
        }
    }
}
