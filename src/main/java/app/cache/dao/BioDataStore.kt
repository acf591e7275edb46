package app.cache.dao

import app.model.filters.BioData

/**
 * The biodata table: the secret of each card kept behind the device's biometric lock, by the
 * card's id.
 */
interface BioDataStore {
    suspend fun saveSecret(bioData: BioData)
    suspend fun getSecret(id: String): String?
    suspend fun removeSecret(id: String)
}
