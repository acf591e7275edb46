package app.main

import android.app.Activity
import android.content.IntentSender
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.tasks.OnSuccessListener

class AppUpdateSuccessListener(private val view: MainView) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(result: AppUpdateInfo) {
        // Both checks on the result must pass, otherwise nothing happens: an update is available
        // and a flexible update is allowed.
        if (result.updateAvailability() == 2 &&
            result.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(0))) {
            try {
                with(view) {
                    val manager = (appUpdateManager)
                    manager.registerListener(this)
                    // context must be an Activity. A failed cast is not caught here.
                    appUpdateManager
                        .startUpdateFlowForResult(result, 0, (context as Activity), 1269)
                }
            } catch (e: IntentSender.SendIntentException) {
                // A failed send is only logged, with no retry.
                e.printStackTrace()
            }
        }
    }
}
