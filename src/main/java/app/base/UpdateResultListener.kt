/*
 * Chooses, once app update info arrives, between starting an immediate update and showing the
 * server message. The update flow starts only when an update is available and the immediate type
 * is allowed. If starting it throws SendIntentException, the code falls back to the message. The
 * fallback starts the given intent and finishes the calling activity.
 */
package app.base

import android.content.Intent
import android.content.IntentSender
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.tasks.OnSuccessListener

class UpdateResultListener<ResultT>(val activity: BaseActivity, val intent: Intent) : OnSuccessListener<ResultT> {
    override fun onSuccess(result: ResultT) {
        // ResultT is unchecked, so any result that is not an AppUpdateInfo throws
        // ClassCastException here.
        val updateResult = result as AppUpdateInfo
        if (updateResult.updateAvailability() == 2) {
            // an immediate update is available: run it instead of the server message
            if (updateResult.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1))) {

                try {
                    // Uses the request code that BaseActivity.onActivityResult handles; return
                    // skips opening the message.
                    activity.updateManager.startUpdateFlowForResult(updateResult, 1, activity, 1268)
                    return
                } catch (e: IntentSender.SendIntentException) {
                }
            }
        }

        activity.startActivity(intent)
        activity.finish()
    }

}
