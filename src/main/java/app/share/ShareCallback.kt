package app.share

import b.f.i

import com.facebook.FacebookException

/**
 * Runs the same action whether sharing succeeds, is cancelled or fails.
 */
class ShareCallback(val action: Runnable) : i<b.f.f0.a> {
    override fun onSuccess(result: b.f.f0.a) {
        action.run()
    }

    override fun onCancel() {
        action.run()
    }

    override fun a(error: FacebookException) {
        action.run()
    }

}
