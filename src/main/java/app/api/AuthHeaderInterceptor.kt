package app.api

import app.cache.dao.AppSettings2
import app.cache.dao.AppSettingsManager
import app.cache.dao.UserSession

import l1.e0
import l1.h0
import l1.z

/**
 * Adds the client headers to every request and, when [authenticated] is set,
 * the bearer token of the current session.
 *
 * @param authenticated - whether the Authorization header is added
 */
class AuthHeaderInterceptor(private val authenticated: Boolean) : z {

    /**
     * Builds the request with the extra headers and proceeds with it.
     *
     * @param chain - the interceptor chain
     * @return the response of the rebuilt request
     */
    override fun a(chain: z.a): h0 {

        // The cast requires this chain type; any other chain throws ClassCastException.
        val realChain = chain as l1.m0.h.g
        val original = realChain.f
        val builder = e0.a(original)
        // The client name follows the stored Play-availability flag; a missing flag counts as
        // false and gives ShopClient_HMS.
        builder.b("User-Agent", "${if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) "ShopClient" else "ShopClient_HMS"}/21.9.3 ${System.getProperty("http.agent")}")
        builder.b("Content-Type", "application/json")

        builder.b("Accept-Language", AppSettingsManager.instance.appLanguage)

        if (authenticated) {
            val session = UserSession.instance
            val bearer = if (session.accessToken != null) "Bearer " + session.accessToken else null
            // An empty header is sent when no access token is stored
            builder.b("Authorization", bearer ?: "")
        }

        // The rebuilt request, not the original, goes on down the chain.
        return realChain.b(builder.a())
    }
}
