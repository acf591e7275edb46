/*
 * Zero-argument supplier that returns HuaweiLocationManager.get for the owning manager's context.
 */
package app.cache.dao

internal class HuaweiLocationSupplier (private val manager: LocationManager2) : () -> HuaweiLocationManager {
    override fun invoke(): HuaweiLocationManager = HuaweiLocationManager.get(manager.context)
}
