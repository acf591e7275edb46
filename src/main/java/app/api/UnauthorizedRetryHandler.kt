package app.api

import android.content.Context

import app.cache.dao.UserSession

import com.app.tgtg.model.remote.RefreshToken

import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function
import retrofit2.HttpException

/**
 * On an [HttpException] with code 401 the access token is refreshed and the flow
 * continues through a [TokenRefreshMapper]; any other error is passed on.
 *
 * @param source The source to resume with after a successful refresh
 * @param context The Context instance
 */
class UnauthorizedRetryHandler<T>(val source: Maybe<T>, val context: Context) : Function<Throwable, MaybeSource<T>> {

    /**
     * @param throwable the error of the flow
     * @return the source to resume with
     */
    override fun apply(
            throwable: Throwable
    ): MaybeSource<T> = if (throwable is HttpException && throwable.code() == 401) {
        // Creates the shared client when none exists yet.
        if (ApiClient.defaultInstance == null) {
            ApiClient.defaultInstance = ApiClient(false, true)
        }
        val apiService = ApiClient.defaultInstance!!.apiService
        // Needs a stored refresh token; a null one throws here before any request is made.
        val refreshCall = apiService.refreshTokenRx(RefreshToken().setToken(UserSession.instance.refreshToken!!))
        // TokenRefreshMapper decides from the refresh result whether source is resumed.
        refreshCall.flatMap(TokenRefreshMapper(this))
    } else Maybe.error(throwable)
}
