package app.cache.dao

import app.util2.AppEvent

/**
 * The app action waiting to run once the current flow reaches the main screen; null when none is
 * pending.
 */
object ActionStore {
    @JvmStatic
    var next: AppEvent? = null
}
