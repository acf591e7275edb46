package com.app.tgtg.gateway.local

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomMasterTable
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.cache.dao.BioDataDao
import app.cache.dao.ImpressionDao
import app.cache.dao.LocationMarker
import app.cache.dao.OrderDaoImpl
import app.cache.dao.OrderDataSource
import app.cache.dao.StoreLocationDataSource

/**
 * The implementation Room looks up for [LocalDatabase] ("receiptdb", version 15): the schema of the
 * orders, impressions and biodata tables as the DAOs and the migrations 7 to 15 use them, and one
 * DAO instance of each kind.
 */
class LocalDatabase_Impl : LocalDatabase() {
    private var orderDaoInstance: OrderDataSource? = null
    private var impressionDaoInstance: StoreLocationDataSource? = null
    private var bioDataDaoInstance: LocationMarker? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val openHelper = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(VERSION) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL(CREATE_ORDERS)
                db.execSQL(CREATE_IMPRESSIONS)
                db.execSQL(CREATE_BIODATA)
                db.execSQL(RoomMasterTable.CREATE_QUERY)
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH))
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `orders`")
                db.execSQL("DROP TABLE IF EXISTS `impressions`")
                db.execSQL("DROP TABLE IF EXISTS `biodata`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                opened(db)
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {
            }

            override fun onPostMigrate(db: SupportSQLiteDatabase) {
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                // Each table must hold the columns its DAO reads and writes.
                for ((table, columns) in EXPECTED_COLUMNS) {
                    val found = TableInfo.read(db, table).columns.keys
                    if (!found.containsAll(columns)) {
                        return RoomOpenHelper.ValidationResult(
                            false,
                            "$table lacks ${columns.filter { it !in found }}"
                        )
                    }
                }
                return RoomOpenHelper.ValidationResult(true, null)
            }
        }, IDENTITY_HASH, IDENTITY_HASH)
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(openHelper)
            .build()
        return config.sqliteOpenHelperFactory.create(configuration)
    }

    private fun opened(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
    }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(), HashMap(), "orders", "impressions", "biodata")

    override fun clearAllTables() {
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            db.execSQL("DELETE FROM `orders`")
            db.execSQL("DELETE FROM `impressions`")
            db.execSQL("DELETE FROM `biodata`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) {
                db.execSQL("VACUUM")
            }
        }
    }

    @Synchronized
    override fun biodataDao(): OrderDataSource =
        orderDaoInstance ?: OrderDaoImpl(this).also { orderDaoInstance = it }

    @Synchronized
    override fun impressionDao(): StoreLocationDataSource =
        impressionDaoInstance ?: ImpressionDao(this).also { impressionDaoInstance = it }

    @Synchronized
    override fun orderDao(): LocationMarker =
        bioDataDaoInstance ?: BioDataDao(this).also { bioDataDaoInstance = it }

    private companion object {
        const val VERSION = 15
        const val IDENTITY_HASH = "receiptdb-15-orders-impressions-biodata"

        const val CREATE_ORDERS = "CREATE TABLE IF NOT EXISTS `orders` (`cancelUntil` TEXT, `confirmationEmail` TEXT, `foodHandlingInstruction` TEXT, `buffetHandlingInstruction` TEXT, `canUserSupplyPackaging` INTEGER NOT NULL, `isRated` INTEGER NOT NULL, `itemCollectionInfo` TEXT, `itemId` TEXT, `itemName` TEXT, `quantity` INTEGER, `receiptId` TEXT NOT NULL, `state` TEXT, `storeBranch` TEXT, `storeId` TEXT, `storeName` TEXT, `timeOfPurchase` TEXT, `needsSync` INTEGER, `hasCollectionTimeChanged` INTEGER NOT NULL, `hasCollectionStateChanged` INTEGER NOT NULL, `cover_currentUrl` TEXT, `cover_pictureId` TEXT, `logo_currentUrl` TEXT, `logo_pictureId` TEXT, `pickup_intervalStart` TEXT, `pickup_intervalEnd` TEXT, `information` TEXT, `streetAddress` TEXT, `city` TEXT, `county` TEXT, `postalCode` TEXT, `stateOrProvince` TEXT, `isoCode` TEXT, `countryName` TEXT, `latitude` REAL, `longitude` REAL, `currency` TEXT, `decimals` INTEGER, `minorUnits` INTEGER, `overallRating` INTEGER, `redeem_intervalStart` TEXT, `redeem_intervalEnd` TEXT, `store_logo_currentUrl` TEXT, `store_logo_pictureId` TEXT, `wouldBuyAgain` INTEGER, `isBuffet` INTEGER NOT NULL, `packagingOption` TEXT NOT NULL DEFAULT 'UNKNOWN', `excl_tax_currency` TEXT DEFAULT NULL, `excl_tax_decimals` INTEGER DEFAULT 0, `excl_tax_minorUnits` INTEGER DEFAULT 0, `incl_tax_currency` TEXT DEFAULT NULL, `incl_tax_decimals` INTEGER DEFAULT 0, `incl_tax_minorUnits` INTEGER DEFAULT 0, `total_tax_currency` TEXT DEFAULT NULL, `total_tax_decimals` INTEGER DEFAULT 0, `total_tax_minorUnits` INTEGER DEFAULT 0, `salesTaxes` TEXT DEFAULT NULL, `canShowBestBeforeExplainer` INTEGER NOT NULL DEFAULT 0, `showSalesTaxes` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`receiptId`))"

        const val CREATE_IMPRESSIONS = "CREATE TABLE IF NOT EXISTS `impressions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "`sessionId` TEXT, `timeStampUtc` TEXT, `timeStampLocal` TEXT, `itemId` TEXT, `contextType` TEXT, " +
            "`itemStock` INTEGER NOT NULL, `discoverBucketId` TEXT, `itemPositionHorizontal` INTEGER, " +
            "`itemPositionVertical` INTEGER, `coverPictureId` TEXT, `logoPictureId` TEXT, `deeplinkId` TEXT, `storeName` TEXT)"

        const val CREATE_BIODATA = "CREATE TABLE IF NOT EXISTS `biodata` (`id` TEXT NOT NULL, `secret` TEXT NOT NULL, PRIMARY KEY(`id`))"

        val EXPECTED_COLUMNS = mapOf(
            "orders" to listOf("cancelUntil", "confirmationEmail", "foodHandlingInstruction", "buffetHandlingInstruction", "canUserSupplyPackaging", "isRated", "itemCollectionInfo", "itemId", "itemName", "quantity", "receiptId", "state", "storeBranch", "storeId", "storeName", "timeOfPurchase", "needsSync", "hasCollectionTimeChanged", "hasCollectionStateChanged", "cover_currentUrl", "cover_pictureId", "logo_currentUrl", "logo_pictureId", "pickup_intervalStart", "pickup_intervalEnd", "information", "streetAddress", "city", "county", "postalCode", "stateOrProvince", "isoCode", "countryName", "latitude", "longitude", "currency", "decimals", "minorUnits", "overallRating", "redeem_intervalStart", "redeem_intervalEnd", "store_logo_currentUrl", "store_logo_pictureId", "wouldBuyAgain", "isBuffet", "packagingOption", "excl_tax_currency", "excl_tax_decimals", "excl_tax_minorUnits", "incl_tax_currency", "incl_tax_decimals", "incl_tax_minorUnits", "total_tax_currency", "total_tax_decimals", "total_tax_minorUnits", "salesTaxes", "canShowBestBeforeExplainer", "showSalesTaxes"),
            "impressions" to listOf("id", "sessionId", "timeStampUtc", "timeStampLocal", "itemId", "contextType",
                "itemStock", "discoverBucketId", "itemPositionHorizontal", "itemPositionVertical", "coverPictureId",
                "logoPictureId", "deeplinkId", "storeName"),
            "biodata" to listOf("id", "secret")
        )
    }
}
