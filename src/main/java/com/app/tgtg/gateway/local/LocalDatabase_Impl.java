/*
 * Opens the app's SQLite file through the factory in the Room configuration, using a
 * RoomOpenHelper at schema version 15 whose delegate creates the orders, impressions and biodata
 * tables on first creation and checks them against the expected column layout on open. Every write
 * path that Room tracks reports changes to an invalidation tracker watching those same three
 * tables. clearAllTables empties all three inside one transaction and then compacts the file. Each
 * of the three DAO accessors builds its instance on first use and returns the same object
 * afterwards.
 */
package com.app.tgtg.gateway.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.cache.dao.BioDataDao;
import app.cache.dao.LocationMarker;
import app.cache.dao.ImpressionDao;
import app.cache.dao.OrderDaoImpl;
import app.cache.dao.OrderDataSource;
import app.cache.dao.StoreLocationDataSource;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The implementation of LocalDatabase that Room.databaseBuilder loads by name: schema version 15
 * with the orders, impressions and biodata tables, and one instance of each DAO: orderDao() is the
 * biometric card DAO (BioDataDao) and biodataDao() the orders DAO (OrderDaoImpl), as LocalDatabase
 * declares them. The table
 * definitions are those the migrations of LocalDatabase build up to version 15.
 */
public final class LocalDatabase_Impl extends LocalDatabase {
  /**
   * volatile makes the double-checked locking in the accessors sound: a thread that reads a
   * non-null field also sees the fully constructed DAO, not a partly initialised one.
   */
  private volatile LocationMarker orderDao;
  private volatile StoreLocationDataSource impressionDao;
  private volatile OrderDataSource biodataDao;

  /**
   * Room calls this while the database object is being built; it returns the helper through which
   * every connection to the file is opened.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 15 is compared with the version stored in the file: a lower stored version runs the
    // configured migrations, and the two identical hashes passed below are the identity hash that
    // must match the one stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(15) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS makes this a no-op on a file that already has the table. receiptId is the
        // only primary key column and is NOT NULL, so each order row is unique by receipt and
        // cannot lack one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`cancelUntil` TEXT, `confirmationEmail` TEXT, `foodHandlingInstruction` TEXT, `buffetHandlingInstruction` TEXT, `canUserSupplyPackaging` INTEGER NOT NULL, `packagingOption` TEXT NOT NULL, `isRated` INTEGER NOT NULL, `itemCollectionInfo` TEXT, `itemId` TEXT, `itemName` TEXT, `salesTaxes` TEXT, `quantity` INTEGER, `overallRating` INTEGER, `receiptId` TEXT NOT NULL, `state` TEXT, `storeBranch` TEXT, `storeId` TEXT, `storeName` TEXT, `timeOfPurchase` TEXT, `wouldBuyAgain` INTEGER, `isBuffet` INTEGER NOT NULL, `canShowBestBeforeExplainer` INTEGER NOT NULL, `showSalesTaxes` INTEGER NOT NULL, `needsSync` INTEGER, `hasCollectionTimeChanged` INTEGER NOT NULL, `hasCollectionStateChanged` INTEGER NOT NULL, `cover_currentUrl` TEXT, `cover_pictureId` TEXT, `logo_currentUrl` TEXT, `logo_pictureId` TEXT, `pickup_intervalStart` TEXT, `pickup_intervalEnd` TEXT, `information` TEXT, `streetAddress` TEXT, `city` TEXT, `county` TEXT, `postalCode` TEXT, `stateOrProvince` TEXT, `isoCode` TEXT, `countryName` TEXT, `latitude` REAL, `longitude` REAL, `currency` TEXT, `decimals` INTEGER, `minorUnits` INTEGER, `excl_tax_currency` TEXT, `excl_tax_decimals` INTEGER, `excl_tax_minorUnits` INTEGER, `incl_tax_currency` TEXT, `incl_tax_decimals` INTEGER, `incl_tax_minorUnits` INTEGER, `total_tax_currency` TEXT, `total_tax_decimals` INTEGER, `total_tax_minorUnits` INTEGER, `redeem_intervalStart` TEXT, `redeem_intervalEnd` TEXT, `store_logo_currentUrl` TEXT, `store_logo_pictureId` TEXT, PRIMARY KEY(`receiptId`))");
        // AUTOINCREMENT makes SQLite hand out ever-increasing ids and never reuse the id of a
        // deleted row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `impressions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionId` TEXT, `timeStampUtc` TEXT, `timeStampLocal` TEXT, `itemId` TEXT, `contextType` TEXT, `itemStock` INTEGER NOT NULL, `discoverBucketId` TEXT, `itemPositionHorizontal` INTEGER, `itemPositionVertical` INTEGER, `coverPictureId` TEXT, `logoPictureId` TEXT, `deeplinkId` TEXT, `storeName` TEXT)");
        // Both columns are NOT NULL and id is the primary key, so a second row with the same id
        // conflicts with the first.
        db.execSQL("CREATE TABLE IF NOT EXISTS `biodata` (`id` TEXT NOT NULL, `secret` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Row 42 of room_master_table holds the identity hash that RoomOpenHelper reads back on
        // each open and compares with the hash given to this helper.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the row if it exists, so repeating creation leaves exactly
        // one hash row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1f943f83e982099b7515c09298c8be44')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `orders`");
        db.execSQL("DROP TABLE IF EXISTS `impressions`");
        db.execSQL("DROP TABLE IF EXISTS `biodata`");
        // mCallbacks holds the callbacks added when the database was built and is null when none
        // were added, hence the check before each loop.
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            mCallbacks.get(i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase must be set before the invalidation tracker starts, because the tracker
        // installs its bookkeeping on this connection; the callbacks come last so they see a fully
        // ready database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            mCallbacks.get(i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes FTS sync triggers before migrations run; with no FTS tables in this schema there
        // is nothing to restore afterwards, which leaves onPostMigrate empty.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Compares each table as found in the file with the table the DAOs expect (names, types,
      // nullability and primary keys of the columns).
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The capacity matches the 58 expected columns. Each Column takes the name, the SQL type,
        // whether it is NOT NULL, its position in the primary key (0 when not part of it) and the
        // default value. For example, if a migration had left quantity as INTEGER NOT NULL, the
        // found column would have notNull true against the expected false, equals would fail and
        // the method would return the mismatch message.
        HashMap<String, TableInfo.Column> ordersColumns = new HashMap<String, TableInfo.Column>(58);
        ordersColumns.put("cancelUntil", new TableInfo.Column("cancelUntil", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("confirmationEmail", new TableInfo.Column("confirmationEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("foodHandlingInstruction", new TableInfo.Column("foodHandlingInstruction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("buffetHandlingInstruction", new TableInfo.Column("buffetHandlingInstruction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("canUserSupplyPackaging", new TableInfo.Column("canUserSupplyPackaging", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("packagingOption", new TableInfo.Column("packagingOption", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("isRated", new TableInfo.Column("isRated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("itemCollectionInfo", new TableInfo.Column("itemCollectionInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("itemId", new TableInfo.Column("itemId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("itemName", new TableInfo.Column("itemName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("salesTaxes", new TableInfo.Column("salesTaxes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("quantity", new TableInfo.Column("quantity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("overallRating", new TableInfo.Column("overallRating", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // receiptId is the single primary key column, at position 1.
        ordersColumns.put("receiptId", new TableInfo.Column("receiptId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("storeBranch", new TableInfo.Column("storeBranch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("storeId", new TableInfo.Column("storeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("storeName", new TableInfo.Column("storeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("timeOfPurchase", new TableInfo.Column("timeOfPurchase", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("wouldBuyAgain", new TableInfo.Column("wouldBuyAgain", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("isBuffet", new TableInfo.Column("isBuffet", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("canShowBestBeforeExplainer", new TableInfo.Column("canShowBestBeforeExplainer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("showSalesTaxes", new TableInfo.Column("showSalesTaxes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("needsSync", new TableInfo.Column("needsSync", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("hasCollectionTimeChanged", new TableInfo.Column("hasCollectionTimeChanged", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("hasCollectionStateChanged", new TableInfo.Column("hasCollectionStateChanged", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("cover_currentUrl", new TableInfo.Column("cover_currentUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("cover_pictureId", new TableInfo.Column("cover_pictureId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("logo_currentUrl", new TableInfo.Column("logo_currentUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("logo_pictureId", new TableInfo.Column("logo_pictureId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("pickup_intervalStart", new TableInfo.Column("pickup_intervalStart", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("pickup_intervalEnd", new TableInfo.Column("pickup_intervalEnd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("information", new TableInfo.Column("information", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("streetAddress", new TableInfo.Column("streetAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("county", new TableInfo.Column("county", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("postalCode", new TableInfo.Column("postalCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("stateOrProvince", new TableInfo.Column("stateOrProvince", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("isoCode", new TableInfo.Column("isoCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("decimals", new TableInfo.Column("decimals", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("minorUnits", new TableInfo.Column("minorUnits", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("excl_tax_currency", new TableInfo.Column("excl_tax_currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("excl_tax_decimals", new TableInfo.Column("excl_tax_decimals", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("excl_tax_minorUnits", new TableInfo.Column("excl_tax_minorUnits", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("incl_tax_currency", new TableInfo.Column("incl_tax_currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("incl_tax_decimals", new TableInfo.Column("incl_tax_decimals", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("incl_tax_minorUnits", new TableInfo.Column("incl_tax_minorUnits", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("total_tax_currency", new TableInfo.Column("total_tax_currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("total_tax_decimals", new TableInfo.Column("total_tax_decimals", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("total_tax_minorUnits", new TableInfo.Column("total_tax_minorUnits", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("redeem_intervalStart", new TableInfo.Column("redeem_intervalStart", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("redeem_intervalEnd", new TableInfo.Column("redeem_intervalEnd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("store_logo_currentUrl", new TableInfo.Column("store_logo_currentUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        ordersColumns.put("store_logo_pictureId", new TableInfo.Column("store_logo_pictureId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected table has no foreign keys and no indices; TableInfo.read builds the same
        // description from the table actually in the file.
        TableInfo ordersColumnsInfo = new TableInfo("orders", ordersColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        TableInfo ordersColumnsExisting = TableInfo.read(db, "orders");
        // The first table that differs ends validation; the message shows both descriptions so the
        // mismatching column can be found, and Room then refuses to open the database.
        if (!ordersColumnsInfo.equals(ordersColumnsExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "orders(" + "\n Expected:\n" + ordersColumnsInfo + "\n Found:\n" + ordersColumnsExisting + ")");
        }
        // 14 expected columns, with id at primary key position 1.
        HashMap<String, TableInfo.Column> impressionsColumns = new HashMap<String, TableInfo.Column>(14);
        impressionsColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        impressionsColumns.put("sessionId", new TableInfo.Column("sessionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        impressionsColumns.put("timeStampUtc", new TableInfo.Column("timeStampUtc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        impressionsColumns.put("timeStampLocal", new TableInfo.Column("timeStampLocal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        impressionsColumns.put("itemId", new TableInfo.Column("itemId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        impressionsColumns.put("contextType", new TableInfo.Column("contextType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        impressionsColumns.put("itemStock", new TableInfo.Column("itemStock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        impressionsColumns.put("discoverBucketId", new TableInfo.Column("discoverBucketId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        impressionsColumns.put("itemPositionHorizontal", new TableInfo.Column("itemPositionHorizontal", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        impressionsColumns.put("itemPositionVertical", new TableInfo.Column("itemPositionVertical", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        impressionsColumns.put("coverPictureId", new TableInfo.Column("coverPictureId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        impressionsColumns.put("logoPictureId", new TableInfo.Column("logoPictureId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        impressionsColumns.put("deeplinkId", new TableInfo.Column("deeplinkId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        impressionsColumns.put("storeName", new TableInfo.Column("storeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        TableInfo impressionsColumnsInfo = new TableInfo("impressions", impressionsColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        TableInfo impressionsColumnsExisting = TableInfo.read(db, "impressions");
        if (!impressionsColumnsInfo.equals(impressionsColumnsExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "impressions(" + "\n Expected:\n" + impressionsColumnsInfo + "\n Found:\n" + impressionsColumnsExisting + ")");
        }
        // 2 expected columns, both NOT NULL, with id at primary key position 1.
        HashMap<String, TableInfo.Column> biodataColumns = new HashMap<String, TableInfo.Column>(2);
        biodataColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        biodataColumns.put("secret", new TableInfo.Column("secret", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        TableInfo biodataColumnsInfo = new TableInfo("biodata", biodataColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        TableInfo biodataColumnsExisting = TableInfo.read(db, "biodata");
        if (!biodataColumnsInfo.equals(biodataColumnsExisting)) {
          return new RoomOpenHelper.ValidationResult(false, "biodata(" + "\n Expected:\n" + biodataColumnsInfo + "\n Found:\n" + biodataColumnsExisting + ")");
        }
        // Reached only when all three tables match their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1f943f83e982099b7515c09298c8be44", "1f943f83e982099b7515c09298c8be44");
    // The helper is created under the configured database name; in SupportSQLiteOpenHelper a null
    // name means an in-memory database.
    final SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(helperConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views exist in this schema, so both maps stay empty and the
    // tracker observes only the three tables named below.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, java.util.Set<String>> viewTables = new HashMap<String, java.util.Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "orders", "impressions", "biodata");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes run in one transaction, so either all three tables are emptied or, on
      // failure, none is.
      super.beginTransaction();
      db.execSQL("DELETE FROM `orders`");
      db.execSQL("DELETE FROM `impressions`");
      db.execSQL("DELETE FROM `biodata`");
      super.setTransactionSuccessful();
    } finally {
      // If setTransactionSuccessful was not reached, ending the transaction rolls the deletes
      // back. The checkpoint then runs either way.
      super.endTransaction();
      // The full WAL checkpoint moves the logged changes into the main file before VACUUM rebuilds
      // it to release the freed space.
      db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction; when this method was called within an outer
      // transaction, the connection still reports one after endTransaction and the VACUUM is
      // skipped.
      if (!db.inTransaction()) {
        db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LocationMarker orderDao() {
    // Fast path without locking once the DAO exists; only the first calls take the lock.
    if (orderDao != null) {
      return orderDao;
    } else {
      synchronized (this) {
        // Checked again under the lock, because two threads can both pass the first check, and
        // only the first of them may construct the instance.
        if (orderDao == null) {
          // Constructed with this database, so the object uses this database's connections and
          // transactions.
          orderDao = new BioDataDao(this);
        }
        return orderDao;
      }
    }
  }

  @Override
  public StoreLocationDataSource impressionDao() {
    // Same double-checked pattern: an unlocked read first, then a second check under the lock on
    // this database.
    if (impressionDao != null) {
      return impressionDao;
    } else {
      synchronized (this) {
        if (impressionDao == null) {
          // Created once and then shared by every later caller of impressionDao.
          impressionDao = new ImpressionDao(this);
        }
        return impressionDao;
      }
    }
  }

  @Override
  public OrderDataSource biodataDao() {
    // Same double-checked pattern as the other two accessors, locking on this database object.
    if (biodataDao != null) {
      return biodataDao;
    } else {
      synchronized (this) {
        if (biodataDao == null) {
          // Created once and then shared by every later caller of biodataDao.
          biodataDao = new OrderDaoImpl(this);
        }
        return biodataDao;
      }
    }
  }
}
