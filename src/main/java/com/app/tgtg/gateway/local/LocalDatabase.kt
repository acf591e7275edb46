/*
 * A Room database stored in the file receiptdb that exposes three DAOs through one lazily built
 * singleton. getInstance builds it once under a lock, registering the migrations from version 7 up
 * to 15, while databases on versions 1 to 6 are wiped and recreated. Room selects migrations by
 * their start and end versions and runs them in sequence, so a database at version 9 applies 9→10
 * and each later step through 14→15 in order. Each migration runs raw SQL on the orders,
 * impressions or biodata tables. The 7→8 step rebuilds orders through a scratch table so that rows
 * can be copied into a new column layout.
 */
package com.app.tgtg.gateway.local

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.cache.dao.LocationMarker
import app.cache.dao.OrderDataSource
import app.cache.dao.StoreLocationDataSource

abstract class LocalDatabase : RoomDatabase() {
    /**
     * Room generates the bodies of these abstract DAO getters in its generated subclass of this
     * database.
     */
    abstract fun orderDao(): LocationMarker
    abstract fun impressionDao(): StoreLocationDataSource
    abstract fun biodataDao(): OrderDataSource

    companion object {
        /**
         * Holds the single built database and is assigned only inside getInstance's synchronized
         * block.
         */
        private var instance: LocalDatabase? = null

        fun getInstance(context: Context): LocalDatabase {
            // Locking on the companion means concurrent first calls build only one database, and
            // later calls just read the cached one.
            synchronized(this) {
                // If a device's version is crossed by neither a registered migration nor the
                // destructive fallback list, Room throws when it opens the database.
                instance ?: Room.databaseBuilder(context, LocalDatabase::class.java, "receiptdb")
                    .addMigrations(
                        migration7To8,
                        migration8To9,
                        migration9To10,
                        migration10To11,
                        migration11To12,
                        migration12To13,
                        migration13To14,
                        migration14To15
                    )
                    // Databases on versions 1 to 6 are recreated instead of migrated
                    .fallbackToDestructiveMigrationFrom(1, 2, 3, 4, 5, 6)
                    .build().also { instance = it }
            }
            // The value of the synchronized block is discarded, and the assertion holds because
            // the block either found an instance or stored the one it just built.
            return instance!!
        }

        /**
         * Rebuilds orders in four ordered steps: create ordersTemp with the version-8 layout, copy
         * every row into it, drop orders, then rename ordersTemp to orders.
         */
        val migration7To8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // receiptId is the NOT NULL primary key, and the new columns are overallRating,
                // wouldBuyAgain and isBuffet.
                database.execSQL(
                    StringBuilder()
                        .append("CREATE TABLE IF NOT EXISTS `").append(ordersTempTableName).append("` (")
                        .append("`cancelUntil` TEXT, ")
                        .append("`confirmationEmail` TEXT, ")
                        .append("`foodHandlingInstruction` TEXT, ")
                        .append("`buffetHandlingInstruction` TEXT, ")
                        .append("`canUserSupplyPackaging` INTEGER NOT NULL, ")
                        .append("`isRated` INTEGER NOT NULL, ")
                        .append("`itemCollectionInfo` TEXT, ")
                        .append("`itemId` TEXT, ")
                        .append("`itemName` TEXT, ")
                        .append("`quantity` INTEGER, ")
                        .append("`receiptId` TEXT NOT NULL, ")
                        .append("`state` TEXT, ")
                        .append("`storeBranch` TEXT, ")
                        .append("`storeId` TEXT, ")
                        .append("`storeName` TEXT, ")
                        .append("`timeOfPurchase` TEXT, ")
                        .append("`needsSync` INTEGER, ")
                        .append("`hasCollectionTimeChanged` INTEGER NOT NULL, ")
                        .append("`hasCollectionStateChanged` INTEGER NOT NULL, ")
                        .append("`cover_currentUrl` TEXT, ")
                        .append("`cover_pictureId` TEXT, ")
                        .append("`logo_currentUrl` TEXT, ")
                        .append("`logo_pictureId` TEXT, ")
                        .append("`pickup_intervalStart` TEXT, ")
                        .append("`pickup_intervalEnd` TEXT, ")
                        .append("`information` TEXT, ")
                        .append("`streetAddress` TEXT, ")
                        .append("`city` TEXT, ")
                        .append("`county` TEXT, ")
                        .append("`postalCode` TEXT, ")
                        .append("`stateOrProvince` TEXT, ")
                        .append("`isoCode` TEXT, ")
                        .append("`countryName` TEXT, ")
                        .append("`latitude` REAL, ")
                        .append("`longitude` REAL, ")
                        .append("`currency` TEXT, ")
                        .append("`decimals` INTEGER, ")
                        .append("`minorUnits` INTEGER, ")
                        .append("`overallRating` INTEGER, ")
                        .append("`redeem_intervalStart` TEXT, ")
                        .append("`redeem_intervalEnd` TEXT, ")
                        .append("`store_logo_currentUrl` TEXT, ")
                        .append("`store_logo_pictureId` TEXT,")
                        .append("`wouldBuyAgain` INTEGER, ")
                        .append("`isBuffet` INTEGER NOT NULL, ")
                        .append(" PRIMARY KEY(`receiptId`))")
                        .toString()
                )
                // The old overall column is copied into overallRating, wouldBuyAgain starts as
                // NULL, and isBuffet gets '0', which the INTEGER column stores as 0.
                database.execSQL(
                    StringBuilder().append("INSERT INTO ").append(ordersTempTableName).append(" ")
                        .append("(cancelUntil, confirmationEmail, foodHandlingInstruction, buffetHandlingInstruction, canUserSupplyPackaging, isRated, itemCollectionInfo, itemId, itemName, quantity, receiptId, state, storeBranch, storeId, storeName, timeOfPurchase, needsSync, hasCollectionTimeChanged, hasCollectionStateChanged, cover_currentUrl, cover_pictureId, logo_currentUrl, logo_pictureId, pickup_intervalStart, pickup_intervalEnd, information, streetAddress, city, county, postalCode, stateOrProvince, isoCode, countryName, latitude, longitude, currency, decimals, minorUnits, overallRating, redeem_intervalStart, redeem_intervalEnd, store_logo_currentUrl, store_logo_pictureId, wouldBuyAgain, isBuffet)")
                        .append(" SELECT cancelUntil, confirmationEmail, foodHandlingInstruction, buffetHandlingInstruction, canUserSupplyPackaging, isRated, itemCollectionInfo, itemId, itemName, quantity, receiptId, state, storeBranch, storeId, storeName, timeOfPurchase, needsSync, hasCollectionTimeChanged, hasCollectionStateChanged, cover_currentUrl, cover_pictureId, logo_currentUrl, logo_pictureId, pickup_intervalStart, pickup_intervalEnd, information, streetAddress, city, county, postalCode, stateOrProvince, isoCode, countryName, latitude, longitude, currency, decimals, minorUnits, overall, redeem_intervalStart, redeem_intervalEnd, store_logo_currentUrl, store_logo_pictureId, null, '0' FROM orders ")
                        .toString()
                )
                // The drop must come after the INSERT ... SELECT, because that copy still reads
                // from orders.
                database.execSQL(
                    StringBuilder().append("DROP TABLE orders")
                        .toString()
                )
                // Renaming last gives the rebuilt table the name used by the DAOs and by later
                // steps such as the ALTER TABLE orders in 8→9.
                database.execSQL(
                    StringBuilder().append(
                        "ALTER TABLE " + ordersTempTableName + " RENAME TO " + "orders"
                    ).append("")
                        .toString()
                )
            }
        }

        val migration8To9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite only adds a NOT NULL column when it has a non-null default, so existing
                // orders get 'UNKNOWN'.
                database.execSQL("ALTER TABLE orders ADD COLUMN packagingOption TEXT DEFAULT 'UNKNOWN' NOT NULL")
            }
        }

        val migration9To10: Migration = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column is nullable, so existing impression rows get NULL.
                database.execSQL("ALTER TABLE impressions ADD COLUMN deeplinkId TEXT")
            }
        }

        val migration10To11: Migration = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Only the rows are removed; the impressions table and its columns stay as they
                // were.
                database.execSQL("DELETE FROM impressions")
            }
        }

        /**
         * Adds ten columns to orders. Existing rows get NULL in every currency column and in
         * salesTaxes, and 0 in every decimals and minorUnits column.
         */
        val migration11To12: Migration = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Tax price info
                database.execSQL("ALTER TABLE orders ADD COLUMN excl_tax_currency TEXT DEFAULT NULL")
                // The excl_tax, incl_tax and total_tax prices each get the same trio of currency,
                // decimals and minorUnits columns.
                database.execSQL("ALTER TABLE orders ADD COLUMN excl_tax_decimals INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE orders ADD COLUMN excl_tax_minorUnits INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE orders ADD COLUMN incl_tax_currency TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE orders ADD COLUMN incl_tax_decimals INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE orders ADD COLUMN incl_tax_minorUnits INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE orders ADD COLUMN total_tax_currency TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE orders ADD COLUMN total_tax_decimals INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE orders ADD COLUMN total_tax_minorUnits INTEGER DEFAULT 0")
                // salesTaxes is stored as a single TEXT value.
                database.execSQL("ALTER TABLE orders ADD COLUMN salesTaxes TEXT DEFAULT NULL")
            }
        }

        val migration12To13: Migration = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // NOT NULL with a default of 0, so existing orders read 0 in this column.
                database.execSQL("ALTER TABLE orders ADD COLUMN canShowBestBeforeExplainer INTEGER DEFAULT 0 NOT NULL")
            }
        }

        val migration13To14: Migration = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The table is keyed by id, and IF NOT EXISTS keeps this step from failing when
                // biodata is already present.
                database.execSQL("CREATE TABLE IF NOT EXISTS biodata (`id` TEXT NOT NULL, `secret` TEXT NOT NULL, PRIMARY KEY(`id`))")
            }
        }

        val migration14To15: Migration = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The same pattern as 12→13: a NOT NULL INTEGER column whose existing rows get 0.
                database.execSQL("ALTER TABLE orders ADD COLUMN showSalesTaxes INTEGER DEFAULT 0 NOT NULL")
            }
        }

        /**
         * The scratch table is used only by migration7To8 and is renamed to orders when that step
         * finishes, so no table by this name is left afterwards.
         */
        private const val ordersTempTableName = "ordersTemp"
    }
}
