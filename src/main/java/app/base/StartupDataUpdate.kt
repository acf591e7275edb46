/*
 * Refreshes startup data from the splash screen: app settings always, and user settings and user
 * data only when the stored session is valid. On an SSLException while showDialog is true, it
 * tries to update the security provider, reports a Play services error as a notification or a
 * toast, and then relaunches itself once with showDialog false. A 401 response clears the stored
 * user, and other errors are swallowed.
 */
package app.base

import app.cache.dao.UserSession
import com.app.tgtg.activities.SplashActivity
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import android.widget.Toast
import kotlinx.coroutines.launch
import javax.net.ssl.SSLException
import app.util.isHttpStatusCode

suspend fun updateStartupData(activity: SplashActivity, showDialog: Boolean) {
    try {

        // Safe calls: when userService is null, every refresh is skipped without error.
        activity.userService?.refreshAppSettings()

        if (!UserSession.instance.userData.isValid()) {


            return
        }

        activity.userService?.getUserSettings()
        activity.userService?.refreshUserDataQuietly()


    } catch (error: Throwable) {
        // The retry passes showDialog false, so a second SSL failure skips this block and ends in
        // the 401 check.
        if (error is SSLException && showDialog) {
            // the device's security provider may be outdated
            try {

                ProviderInstaller.installIfNeeded(activity.applicationContext)
            } catch (e: GooglePlayServicesRepairableException) {

                val googleApiAvailability = GoogleApiAvailability.getInstance()
                googleApiAvailability.showErrorNotification(activity.applicationContext, e.connectionStatusCode)


            } catch (e: GooglePlayServicesNotAvailableException) {


                val googleApiAvailability = GoogleApiAvailability.getInstance()
                Toast.makeText(activity, googleApiAvailability.getErrorString(e.errorCode), Toast.LENGTH_LONG).show()
            }


            //retry
            activity.launch {
                updateStartupData(activity, false)
            }

            return
        }

        if (error.isHttpStatusCode(401)) {
            activity.userService?.clearUser(activity)
        }
    }


}
