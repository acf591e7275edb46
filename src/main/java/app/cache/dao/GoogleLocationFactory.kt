/*
 * Stateless function object that builds a new GoogleLocationManager from any Context.
 */
package app.cache.dao

import android.content.Context

internal object GoogleLocationFactory: (Context) -> GoogleLocationManager {
    override fun invoke(context: Context) = GoogleLocationManager(context)
}
