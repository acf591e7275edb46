/*
 * Process-wide store of the last discover rows and their update time, with the user id read once
 * when the object first loads.
 */
package app.discover

import app.cache.dao.UserSession
import app.discover.bucket.DiscoverRows
import java.util.concurrent.TimeUnit

object DiscoverCache {
    val EMPTY: DiscoverCache? = null
    @JvmField
    val CACHE_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(10L)
    @JvmField
    val userId: String? = UserSession.instance.userData.userId
    @JvmField
    var discoverState: DiscoverRows? = null
    @JvmField
    var lastUpdateMillis: Long = 0
}
