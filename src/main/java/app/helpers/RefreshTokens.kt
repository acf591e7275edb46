package app.helpers

import app.cache.dao.UserSession
import com.app.tgtg.model.remote.RefreshToken

/**
 * Fills the given refresh request with the session's stored refresh token; a session without one
 * throws, like the other token refreshes do.
 */
fun UserSession.buildRefreshToken(refreshToken: RefreshToken): RefreshToken =
    refreshToken.setToken(getRefreshToken()!!)
