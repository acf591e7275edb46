/*
 * Runs the same action when a Facebook share completes, is cancelled or fails, ignoring the result
 * and error.
 */
package app.share

import com.facebook.FacebookCallback
import com.facebook.share.Sharer

import com.facebook.FacebookException

class ShareHelperCallback(val action: Runnable) : FacebookCallback<Sharer.Result> {
    override fun onSuccess(result: Sharer.Result) {
        action.run()
    }

    override fun onCancel() {
        action.run()
    }

    override fun onError(error: FacebookException) {
        action.run()
    }

}
