/*
 * Zero-argument supplier that returns GoogleLocationManager.get for the owning manager's context.
 */
package app.cache.dao

internal class GoogleLocationSupplier (private val manager: LocationManager2) : () -> GoogleLocationManager {
    override fun invoke(): GoogleLocationManager = GoogleLocationManager.get(manager.context)
}
