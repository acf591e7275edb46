/*
 * Factory function object that builds a new HuaweiLocationManager from the given Context on each
 * call.
 */
package app.cache.dao

import android.content.Context

internal object ContextFactory : (Context) -> HuaweiLocationManager {
    override fun invoke(context: Context): HuaweiLocationManager {
        return HuaweiLocationManager(context)
    }
}
