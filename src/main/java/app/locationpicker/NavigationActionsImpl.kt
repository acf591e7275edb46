/*
 * Carries out the picker's navigation on the given Activity: system location or app-details
 * settings, a jump to the main screen's discover action, or finishing with a refresh result.
 */
package app.locationpicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.provider.Settings
import app.util2.AppEvent
import app.util2.MainTab
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity

class NavigationActionsImpl(
    private val activity: Activity
) : NavigationActions {

    override fun openLocationSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // Both settings screens start for a result with request code 123, so a result for either
        // arrives with the same code.
        activity.startActivityForResult(intent, 123)
    }

    override fun navigateToDiscover() {
        activity.startActivity(
            Intent(
                activity,
                MainActivity::class.java
            )
                .putExtra("DESTINATION", MainTab.DEFAULT)
                .putExtra("ACTION", AppEvent.FORCE_SHOW_DISCOVER)
                .putExtra("FILTER", null as Parcelable?)
                .putExtra("TOKEN", null as String?)
        )
        activity.overridePendingTransition(
            R.anim.slide_in_from_right_to_left,
            R.anim.slide_out_from_right_to_left
        )
        // finishAffinity closes this activity and those below it with the same affinity, leaving
        // MainActivity as the destination.
        activity.finishAffinity()

    }

    override fun openAppSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${activity.packageName}"))

        intent.addCategory(Intent.CATEGORY_DEFAULT)


        // Assigning flags replaces any flags set earlier on this intent.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivityForResult(intent, 123)
    }

    override fun finishWithRefresh() {
        // The caller receives RESULT_OK with "refresh" set to true.
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("refresh", true))
        activity.finish()
        activity.overridePendingTransition(R.anim.stay, R.anim.slide_out_from_top_to_bottom)
    }
}
