/*
 * Opens the system notification settings for this app when invoked, passing the package name and
 * uid under both the legacy and the newer extra keys.
 */
package app.optin.notification

import android.content.Intent
import com.app.tgtg.activities.optin.genericOptIn.OptInActivity

class OpenNotificationSettings(private val activity: OptInActivity) : () -> Unit {

    override fun invoke() {
        val intent = Intent()
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        // The older key pair and the provider extra are both set.
        intent.putExtra("app_package", activity.packageName)
        intent.putExtra("app_uid", activity.applicationInfo.uid)
        intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
        activity.startActivity(intent)
    }
}
