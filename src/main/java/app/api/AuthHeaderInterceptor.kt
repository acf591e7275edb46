package app.api

import app.cache.dao.AppSettings2
import app.cache.dao.AppSettingsManager
import app.cache.dao.UserSession

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the client headers to every request and, when [authenticated] is set,
 * the bearer token of the current session.
 *
 * @param authenticated - whether the Authorization header is added
 */
class AuthHeaderInterceptor(private val authenticated: Boolean) : Interceptor {

    /**
     * Builds the request with the extra headers and proceeds with it.
     *
     * @param chain - the interceptor chain
     * @return the response of the rebuilt request
     */
    override fun intercept(chain: Interceptor.Chain): Response {

        val original = chain.request()
        val builder = original.newBuilder()
        // The client name follows the stored Play-availability flag; a missing flag counts as
        // false and gives ShopClient_HMS.
        builder.header("User-Agent", "${if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) "ShopClient" else "ShopClient_HMS"}/21.9.3 ${System.getProperty("http.agent")}")
        builder.header("Content-Type", "application/json")

        builder.header("Accept-Language", AppSettingsManager.instance.appLanguage)

        if (authenticated) {
            val session = UserSession.instance
            val bearer = if (session.accessToken != null) "Bearer " + session.accessToken else null
            // An empty header is sent when no access token is stored
            builder.header("Authorization", bearer ?: "")
        }

        // The rebuilt request, not the original, goes on down the chain.
        return chain.proceed(builder.build())
    }
}
