package app.cache.dao

import app.analytics.ImpressionRecord

/**
 * Declares suspend storage for ImpressionRecord entries: loading recent ones up to a limit, saving
 * one or many, replacing all, and clearing.
 */
interface StoreLocationDataSource {
    suspend fun loadRecent(limit: Int): List<ImpressionRecord>
    suspend fun saveAll(records: List<ImpressionRecord>)
    suspend fun replaceAll(records: List<ImpressionRecord>)
    suspend fun saveOne(record: ImpressionRecord)
    suspend fun clearAll()
}
