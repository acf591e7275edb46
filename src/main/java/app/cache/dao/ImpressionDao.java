/*
 * Stores impression records in the impressions table through Room. The constructor builds three
 * reusable statements on the shared RoomDatabase: a fourteen-column insert-or-replace, a delete by
 * id, and a delete of every row. The write methods wrap these in a Callable passed to
 * CoroutinesRoom.execute with the transaction flag set. getLatestImpressions reads rows back into
 * ImpressionRecord objects without that flag and rebuilds the context type from its stored text.
 * loadRecent instead runs a page fetch inside RoomDatabaseKt.withTransaction.
 */
package app.cache.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.analytics.ImpressionContextType;
import app.analytics.ImpressionRecord;
import app.util2.OrderConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * Room-style DAO for the impressions table. Each write runs its statements between
 * __db.beginTransaction() and __db.endTransaction().
 */
public final class ImpressionDao
  implements StoreLocationDataSource {

  public final OrderConverter converter = new OrderConverter();
  public final RoomDatabase __db;
  /**
   * Reused for every insert; its query is INSERT OR REPLACE, and replaceAll, saveAll and saveOne
   * all rely on that rule.
   */
  public final EntityInsertionAdapter<ImpressionRecord> insertionAdapter;
  /**
   * Deletes by key only; handleMultiple binds each record's id in turn and runs the delete once
   * per record.
   */
  public final EntityDeletionOrUpdateAdapter<ImpressionRecord> deletionAdapter;
  /**
   * Shared statement with no placeholders that empties the table; clearAll acquires it and
   * releases it around one transaction.
   */
  public final SharedSQLiteStatement deleteAllStatement;

  public ImpressionDao(RoomDatabase database) {
    __db = database;
    insertionAdapter = new EntityInsertionAdapter(database) {
      // Binds a record's fields to placeholders 1 to 14 in the column order of the insert query,
      // so reordering the query's columns means renumbering these binds.
      @Override
      public void bind(SupportSQLiteStatement statement, Object value) {
        ImpressionRecord record = (ImpressionRecord) value;
        statement.bindLong(1, record.id);
        String sessionId = record.sessionId;
        if (sessionId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, sessionId);
        }
        String timeStampUtc = record.timeStampUtc;
        if (timeStampUtc == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, timeStampUtc);
        }
        String timeStampLocal = record.timeStampLocal;
        if (timeStampLocal == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, timeStampLocal);
        }
        String itemId = record.itemId;
        if (itemId == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, itemId);
        }
        // The context type is stored as its string form
        Enum contextType = record.contextType;
        String contextTypeName;
        if (contextType == null) {
          contextTypeName = null;
        } else {
          contextTypeName = contextType.toString();
        }
        if (contextTypeName == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, contextTypeName);
        }
        statement.bindLong(7, record.itemStock);
        String discoverBucketId = record.discoverBucketId;
        if (discoverBucketId == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, discoverBucketId);
        }
        // The two position fields are boxed Integers, so a missing position is stored as NULL
        // rather than 0.
        Integer itemPositionHorizontal = record.itemPositionHorizontal;
        if (itemPositionHorizontal == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, itemPositionHorizontal.intValue());
        }
        Integer itemPositionVertical = record.itemPositionVertical;
        if (itemPositionVertical == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, itemPositionVertical.intValue());
        }
        String coverPictureId = record.coverPictureId;
        if (coverPictureId == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, coverPictureId);
        }
        String logoPictureId = record.logoPictureId;
        if (logoPictureId == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, logoPictureId);
        }
        String deeplinkId = record.deeplinkId;
        if (deeplinkId == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, deeplinkId);
        }
        String storeName = record.storeName;
        if (storeName == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, storeName);
        }
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a record with id 0 is inserted without an
        // explicit id; a record with id 42 is inserted as 42 and, under OR REPLACE, takes the
        // place of any conflicting row.
        return "INSERT OR REPLACE INTO `impressions` (`id`,`sessionId`,`timeStampUtc`,`timeStampLocal`,`itemId`,`contextType`,`itemStock`,`discoverBucketId`,`itemPositionHorizontal`,`itemPositionVertical`,`coverPictureId`,`logoPictureId`,`deeplinkId`,`storeName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // The bind reads only id, so the other fields of a record passed to delete have no effect.
    deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, Object value) {
        statement.bindLong(1, ((ImpressionRecord) value).id);
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `impressions` WHERE `id` = ?";
      }
    };
    deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM impressions";
      }
    };
  }

  @Override
  public Object clearAll(Continuation<? super Unit> continuation) {
    // With the flag true, the callable is dispatched on Room's transaction executor; the callable
    // itself begins and ends the transaction.
    return CoroutinesRoom.execute(__db, true, new Callable() {
      @Override
      public Object call() throws Exception {
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        __db.beginTransaction();
        try {
          statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release follows endTransaction, so the shared statement is returned for reuse whether
          // or not the delete succeeded.
          deleteAllStatement.release(statement);
        }
      }
    }, continuation);
  }

  /**
   * Deletes the given records by id. With an empty list nothing runs, and the transaction is
   * still marked successful.
   */
  public Object delete(List<ImpressionRecord> records, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable() {
      @Override
      public Object call() throws Exception {
        __db.beginTransaction();
        try {
          // Each record is deleted by its id in turn; an id with no stored row changes nothing.
          deletionAdapter.handleMultiple(records);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // If handleMultiple throws, the transaction ends without success, and every delete from
          // this call is rolled back.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Inserts every record; a record with the id of a stored row replaces it.
   */
  @Override
  public Object replaceAll(List<ImpressionRecord> records, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable() {
      @Override
      public Object call() throws Exception {
        __db.beginTransaction();
        try {
          // All records are inserted in one transaction, so a failure partway through leaves none
          // of them stored.
          insertionAdapter.insert(records);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Stores every record with the same replace rule as replaceAll.
   */
  @Override
  public Object saveAll(List<ImpressionRecord> records, Continuation<? super Unit> continuation) {
    // Delegates directly, so saveAll and replaceAll share one transaction path.
    return replaceAll(records, continuation);
  }

  /**
   * Single-record insert with the same replace rule as replaceAll.
   */
  @Override
  public Object saveOne(ImpressionRecord record, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable() {
      @Override
      public Object call() throws Exception {
        __db.beginTransaction();
        try {
          insertionAdapter.insert(record);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Runs the page fetch in a transaction (withTransaction), and the fetch uses the continuation
   * the transaction provides instead of the caller's.
   */
  @Override
  public Object loadRecent(
      final int limit,
      Continuation<? super List<ImpressionRecord>> continuation) {
    return RoomDatabaseKt.withTransaction(__db, new Function1() {
      @Override
      public Object invoke(Object value) {
        Continuation innerContinuation = (Continuation) value;
        // ImpressionDao.this passes the DAO rather than the anonymous Function1, and limit is
        // forwarded unchanged.
        return DaoTransactions.fetchItemsPage(ImpressionDao.this, limit, innerContinuation);
      }
    }, continuation);
  }

  public Object getLatestImpressions(
      int limit, Continuation<? super List<ImpressionRecord>> continuation) {
    // The 1 is the number of bind arguments the pooled query reserves, matching the single ? in
    // LIMIT ?.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM impressions LIMIT ?", 1);
    // The limit caps the row count: 20 returns at most 20 rows, and in SQLite a negative limit
    // means no cap.
    query.bindLong(1, limit);
    // With the flag false, the read runs on Room's query executor rather than its transaction
    // executor.
    return CoroutinesRoom.execute(__db, false, new Callable() {
      @Override
      public Object call() throws Exception {
        Cursor cursor = DBUtil.query(__db, query, false, null);
        ArrayList<ImpressionRecord> list;
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter; a
          // missing column makes getColumnIndexOrThrow throw before any row is read.
          int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
          int sessionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionId");
          int timeStampUtcIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeStampUtc");
          int timeStampLocalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeStampLocal");
          int itemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemId");
          int contextTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contextType");
          int itemStockIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemStock");
          int discoverBucketIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "discoverBucketId");
          int itemPositionHorizontalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemPositionHorizontal");
          int itemPositionVerticalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemPositionVertical");
          int coverPictureIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coverPictureId");
          int logoPictureIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "logoPictureId");
          int deeplinkIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deeplinkId");
          int storeNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storeName");
          // The cursor count presizes the list; an empty table yields an empty list, never null.
          list = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext()) {
            // getString returns null for a NULL column, so null strings come back as they were
            // bound by the insert.
            String sessionId = cursor.getString(sessionIdIndex);
            String timeStampUtc = cursor.getString(timeStampUtcIndex);
            String timeStampLocal = cursor.getString(timeStampLocalIndex);
            String itemId = cursor.getString(itemIdIndex);
            String contextTypeName = cursor.getString(contextTypeIndex);
            // Match the stored name case-insensitively, falling back to DISCOVER
            ImpressionContextType[] contextTypes = ImpressionContextType.values();
            // Scans the constants in declaration order, and the first whose name equals the stored
            // text ignoring case wins; for example, "discover" and "Discover" both give DISCOVER.
            int index = 0;
            ImpressionContextType contextType;
            while (true) {
              // Once the first six constants have failed to match, the loop stops on the fallback.
              if (index >= 6) {
                contextType = ImpressionContextType.DISCOVER;
                break;
              }
              contextType = contextTypes[index];
              // StringsKt.equals with ignoreCase true returns false when the second argument is
              // null, so a NULL column never matches a name.
              if (StringsKt.equals(contextType.name(), contextTypeName, true)) {
                break;
              }
              index++;
            }
            int itemStock = cursor.getInt(itemStockIndex);
            String discoverBucketId = cursor.getString(discoverBucketIdIndex);
            // isNull is checked first, so a NULL position comes back as null instead of 0,
            // matching how the insert stores it.
            Integer itemPositionHorizontal = cursor.isNull(itemPositionHorizontalIndex)
                ? null : Integer.valueOf(cursor.getInt(itemPositionHorizontalIndex));
            Integer itemPositionVertical = cursor.isNull(itemPositionVerticalIndex)
                ? null : Integer.valueOf(cursor.getInt(itemPositionVerticalIndex));
            String coverPictureId = cursor.getString(coverPictureIdIndex);
            String logoPictureId = cursor.getString(logoPictureIdIndex);
            String deeplinkId = cursor.getString(deeplinkIdIndex);
            String storeName = cursor.getString(storeNameIndex);
            ImpressionRecord record = new ImpressionRecord(sessionId, timeStampUtc, timeStampLocal, itemId,
                contextType, itemStock, discoverBucketId, itemPositionHorizontal, itemPositionVertical,
                coverPictureId, logoPictureId, deeplinkId, storeName);
            // id is not a constructor argument, so the stored key must be copied here; delete
            // binds only id and needs it to find the row.
            record.id = cursor.getLong(idIndex);
            list.add(record);
          }
        } finally {
          // Closing the cursor and releasing the pooled query in finally frees both even when a
          // column lookup throws.
          cursor.close();
          query.release();
        }
        return list;
      }
    }, continuation);
  }
}
