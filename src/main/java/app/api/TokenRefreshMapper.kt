package app.api

import android.app.Activity

import app.cache.dao.UserSession
import app.util2.ItemViewUtils

import com.app.tgtg.model.remote.RefreshTokenResult

import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function
import retrofit2.Response

/**
 * Handles the result of a token refresh: on success the new tokens are stored and the
 * original source is resumed; on 401 the user is sent to the landing screen; otherwise
 * a "servers are busy" toast is shown. In both failure cases a never-completing source
 * is returned.
 *
 * @param parent The handler that started the refresh
 */
class TokenRefreshMapper<T>(val parent: UnauthorizedRetryHandler<T>) : Function<Response<RefreshTokenResult>, MaybeSource<T>> {

    /**
     * @param refreshResponse the response of the refresh call
     * @return the source to continue with
     */
    override fun apply(token: Response<RefreshTokenResult>): MaybeSource<T> {
        // A missing body counts as failure even when the call succeeded.
        if (token.body() == null || !token.isSuccessful) {
            // Only 401 sends the user to landing; every other failure shows the busy toast.
            return if (token.code() == 401) {
                ItemViewUtils.redirectToLanding(parent.context)
                Maybe.empty()
            } else {
                // parent.context must be an Activity here, or the cast throws.
                val activity = parent.context as Activity
                activity.runOnUiThread(BusyToastRunnable(this))
                Maybe.empty()
            }
        }
        // The !! holds because a null body returned early above.
        UserSession.instance.saveTokens(token.body()!!.accessToken, token.body()!!.refreshToken)
        return parent.source
    }
}
