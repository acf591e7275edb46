package app.api

import android.content.Context

import app.cache.dao.UserSession

import com.app.tgtg.model.remote.RefreshToken

import retrofit2.HttpException

/**
 * On an [HttpException] with code 401 the access token is refreshed and the flow
 * continues through a [TokenRefreshMapper]; any other error is passed on.
 *
 * @param source The source to resume with after a successful refresh
 * @param context The Context instance
 */
class UnauthorizedRetryHandler<T, R>(val source: g1.b.c<*>, val context: Context) : g1.b.o.c<Any, Any> {

    /**
     * @param throwable the error of the flow
     * @return the source to resume with
     */
    override fun a(
            throwable: Any
    ): Any = if (throwable is HttpException && throwable.n0 == 401) {
        // Creates the shared client when none exists yet.
        if (ApiClient.defaultInstance == null) {
            ApiClient.defaultInstance = ApiClient(false, true)
        }
        val apiService = ApiClient.defaultInstance!!.apiService
        // Needs a stored refresh token; a null one throws here before any request is made.
        val refreshCall = apiService.refreshTokenRx(RefreshToken().setToken(UserSession.instance.refreshToken!!))
        // TokenRefreshMapper decides from the refresh result whether source is resumed.
        g1.b.p.d.b.e(refreshCall, TokenRefreshMapper(this))
    } else g1.b.p.d.b.d<Any>(throwable as Throwable)
}
