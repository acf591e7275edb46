package app.api

import android.app.Activity

import app.cache.dao.UserSession
import app.util2.ItemViewUtils

import com.app.tgtg.model.remote.RefreshTokenResult

import n1.z

/**
 * Handles the result of a token refresh: on success the new tokens are stored and the
 * original source is resumed; on 401 the user is sent to the landing screen; otherwise
 * a "servers are busy" toast is shown. In both failure cases a never-completing source
 * is returned.
 *
 * @param parent The handler that started the refresh
 */
class TokenRefreshMapper<T, R>(val parent: UnauthorizedRetryHandler<T, R>) : g1.b.o.c<Any, Any> {

    /**
     * @param refreshResponse the response of the refresh call
     * @return the source to continue with
     */
    override fun a(refreshResponse: Any): Any {
        val token = refreshResponse as z<RefreshTokenResult>
        // A missing body counts as failure even when the call succeeded.
        if (token.b == null || !token.a()) {
            // Only 401 sends the user to landing; every other failure shows the busy toast.
            return if (token.a.q0 == 401) {
                ItemViewUtils.redirectToLanding(parent.context)
                g1.b.p.d.b.c.n0
            } else {
                // parent.context must be an Activity here, or the cast throws.
                val activity = parent.context as Activity
                activity.runOnUiThread(BusyToastRunnable(this))
                g1.b.p.d.b.c.n0
            }
        }
        // The !! holds because a null body returned early above.
        UserSession.instance.saveTokens(token.b!!.accessToken, token.b!!.refreshToken)
        return parent.source
    }
}
