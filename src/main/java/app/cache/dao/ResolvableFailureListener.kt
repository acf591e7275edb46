/*
 * When a failed HMS task carries a resolvable error, starts its resolution from the activity with
 * request code 222, which the activity's result callback receives; other errors and a failed
 * launch are ignored.
 */
package app.cache.dao

import android.app.Activity
import android.content.IntentSender
import com.huawei.hmf.tasks.OnFailureListener
import com.huawei.hms.common.ResolvableApiException

class ResolvableFailureListener(private val activity: Activity) : OnFailureListener {
    override fun onFailure(e: java.lang.Exception) {
        if (e is ResolvableApiException) {
            try {
                e.startResolutionForResult(
                    activity,
                    222
                )
            } catch (sendEx: IntentSender.SendIntentException) {
                // Ignore the error.
            }
        }
    }

}
