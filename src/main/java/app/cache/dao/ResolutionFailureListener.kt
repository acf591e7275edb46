/*
 * Failure listener for a Play services task. When the exception is resolvable, it starts the
 * resolution on the given Activity with request code 222, so the result comes back to that
 * Activity under code 222. Other failures and launch errors are ignored.
 */
package app.cache.dao

import android.app.Activity
import android.content.IntentSender
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnFailureListener

class ResolutionFailureListener(private val activity: Activity) : OnFailureListener {
    override fun onFailure(e: Exception) {
        if (e is ResolvableApiException) {
            val resolvable = e as ResolvableApiException
            try {
                resolvable.startResolutionForResult(activity, 222)
            } catch (ignored: IntentSender.SendIntentException) {
            }
        }
    }
}
