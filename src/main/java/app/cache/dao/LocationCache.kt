package app.cache.dao

import com.app.tgtg.model.remote.StoreLocationListResult

/**
 * Shared mutable slot for a store-location list and its timestamp.
 */
object LocationCache {
    var storeLocations: StoreLocationListResult? = null
    var timestamp: Long = 0
}
