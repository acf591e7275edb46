/*
 * Handles a change of the newsletter switch. It records per user that the re-opt-in email popup
 * was seen, stores the choice on the session user data, and sends it to Leanplum as the
 * "email_opt_in" attribute. It then launches the server update in the view model's scope and
 * returns without waiting for it.
 */
package app.notificationsettings

import androidx.lifecycle.viewModelScope
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.notificationsettings.NotificationSettingsActivity
import com.leanplum.Leanplum
import kotlinx.coroutines.launch

suspend fun newsletterSwitchChangedCoroutine(activity: NotificationSettingsActivity, subscribed: Boolean) {
    activity.viewModel.run {
        val userSession = UserSession.instance
        val userId = userSession.userData.userId
        val preferences = AppSettings2.usersettings
        // The key is prefixed with the user id, so each account on the device keeps its own flag.
        preferences.edit().putBoolean(userId + "_reOptInEmailPopupSeen", true).apply()
        userSession.userData.setWantsNewsletter(subscribed)
        val userAttributes: MutableMap<String, Any?> = HashMap()
        userAttributes["email_opt_in"] = subscribed
        Leanplum.setUserAttributes(userAttributes)
        activity.viewModel.viewModelScope.launch {
            updateUserSettingsCoroutine()
        }
    }
}
