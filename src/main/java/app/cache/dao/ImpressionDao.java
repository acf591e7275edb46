package app.cache.dao;

import android.database.Cursor;

import app.analytics.ImpressionContextType;
import app.analytics.ImpressionRecord;
import app.util.CommonHelpers;
import app.util2.OrderConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style DAO for the impressions table. Each write runs its statements between __db.c() and
 * __db.g().
 */
public final class ImpressionDao
  implements StoreLocationDataSource {

  public final OrderConverter converter = new OrderConverter();
  public final androidx.room.RoomDatabase __db;
  public final e1.w.e<ImpressionRecord> insertionAdapter;
  public final e1.w.d<ImpressionRecord> deletionAdapter;
  public final e1.w.o deleteAllStatement;

  public ImpressionDao(androidx.room.RoomDatabase database) {
    __db = database;
    // Parameter positions must follow the column order in the INSERT text below.
    insertionAdapter = new e1.w.e(database) {
      @Override
      public void d(e1.y.a.f.f statement, Object value) {
        ImpressionRecord record = (ImpressionRecord) value;
        // id is a primitive and is always bound; an id of 0 is handled in the SQL.
        statement.n0.bindLong(1, record.id);
        String sessionId = record.sessionId;
        if (sessionId == null) {
          statement.n0.bindNull(2);
        } else {
          statement.n0.bindString(2, sessionId);
        }
        String timeStampUtc = record.timeStampUtc;
        if (timeStampUtc == null) {
          statement.n0.bindNull(3);
        } else {
          statement.n0.bindString(3, timeStampUtc);
        }
        String timeStampLocal = record.timeStampLocal;
        if (timeStampLocal == null) {
          statement.n0.bindNull(4);
        } else {
          statement.n0.bindString(4, timeStampLocal);
        }
        String itemId = record.itemId;
        if (itemId == null) {
          statement.n0.bindNull(5);
        } else {
          statement.n0.bindString(5, itemId);
        }
        // The context type is stored as its string form
        Enum contextType = record.contextType;
        String contextTypeName;
        if (contextType == null) {
          contextTypeName = null;
        } else {
          // The read side matches stored values against name(). A toString that differs from
          // name() would make these rows read back as DISCOVER.
          contextTypeName = contextType.toString();
        }
        if (contextTypeName == null) {
          statement.n0.bindNull(6);
        } else {
          statement.n0.bindString(6, contextTypeName);
        }
        statement.n0.bindLong(7, record.itemStock);
        String discoverBucketId = record.discoverBucketId;
        if (discoverBucketId == null) {
          statement.n0.bindNull(8);
        } else {
          statement.n0.bindString(8, discoverBucketId);
        }
        // Positions are nullable Integers, so NULL stays distinct from position 0.
        Integer itemPositionHorizontal = record.itemPositionHorizontal;
        if (itemPositionHorizontal == null) {
          statement.n0.bindNull(9);
        } else {
          statement.n0.bindLong(9, itemPositionHorizontal.intValue());
        }
        Integer itemPositionVertical = record.itemPositionVertical;
        if (itemPositionVertical == null) {
          statement.n0.bindNull(10);
        } else {
          statement.n0.bindLong(10, itemPositionVertical.intValue());
        }
        String coverPictureId = record.coverPictureId;
        if (coverPictureId == null) {
          statement.n0.bindNull(11);
        } else {
          statement.n0.bindString(11, coverPictureId);
        }
        String logoPictureId = record.logoPictureId;
        if (logoPictureId == null) {
          statement.n0.bindNull(12);
        } else {
          statement.n0.bindString(12, logoPictureId);
        }
        String deeplinkId = record.deeplinkId;
        if (deeplinkId == null) {
          statement.n0.bindNull(13);
        } else {
          statement.n0.bindString(13, deeplinkId);
        }
        String storeName = record.storeName;
        if (storeName == null) {
          statement.n0.bindNull(14);
        } else {
          statement.n0.bindString(14, storeName);
        }
      }

      @Override
      public String b() {
        // nullif(?, 0) stores NULL instead of an id of 0. A row with the same key is replaced.
        return "INSERT OR REPLACE INTO `impressions` (`id`,`sessionId`,`timeStampUtc`,`timeStampLocal`,`itemId`,`contextType`,`itemStock`,`discoverBucketId`,`itemPositionHorizontal`,`itemPositionVertical`,`coverPictureId`,`logoPictureId`,`deeplinkId`,`storeName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Records are matched by id alone.
    deletionAdapter = new e1.w.d(database) {
      @Override
      public void d(e1.y.a.f.f statement, Object value) {
        statement.n0.bindLong(1, ((ImpressionRecord) value).id);
      }

      @Override
      public String b() {
        return "DELETE FROM `impressions` WHERE `id` = ?";
      }
    };
    deleteAllStatement = new e1.w.o(database) {
      @Override
      public String b() {
        return "DELETE FROM impressions";
      }
    };
  }

  /**
   * Removes every impression row; the statement is handed back to deleteAllStatement even if the
   * delete throws.
   */
  @Override
  public Object deleteAll(i1.r.d<? super i1.o> continuation) {
    return e1.w.b_2.a(__db, true, new Callable() {
      @Override
      public Object call() throws Exception {
        e1.y.a.f.f statement = deleteAllStatement.a();
        __db.c();
        try {
          statement.a();
          __db.l();
          return i1.o.a;
        } finally {
          __db.g();
          deleteAllStatement.c(statement);
        }
      }
    }, continuation);
  }

  /**
   * One statement is rebound and run once per record. With an empty list nothing runs, and
   * __db.l() is still reached.
   */
  @Override
  public Object delete(List<ImpressionRecord> records, i1.r.d<? super i1.o> continuation) {
    return e1.w.b_2.a(__db, true, new Callable() {
      @Override
      public Object call() throws Exception {
        __db.c();
        try {
          e1.y.a.f.f statement = deletionAdapter.a();
          try {
            for (ImpressionRecord record : records) {
              deletionAdapter.d(statement, record);
              statement.a();
            }
          } finally {
            // The statement is handed back before __db.l(), and this happens even when a record
            // fails.
            deletionAdapter.c(statement);
          }
          __db.l();
          return i1.o.a;
        } finally {
          __db.g();
        }
      }
    }, continuation);
  }

  /**
   * Uses the same rebinding loop as delete, but runs each row through executeInsert.
   */
  @Override
  public Object insertAll(List<ImpressionRecord> records, i1.r.d<? super i1.o> continuation) {
    return e1.w.b_2.a(__db, true, new Callable() {
      @Override
      public Object call() throws Exception {
        __db.c();
        try {
          e1.y.a.f.f statement = insertionAdapter.a();
          try {
            for (ImpressionRecord record : records) {
              insertionAdapter.d(statement, record);
              statement.o0.executeInsert();
            }
          } finally {
            insertionAdapter.c(statement);
          }
          __db.l();
          return i1.o.a;
        } finally {
          __db.g();
        }
      }
    }, continuation);
  }

  /**
   * Single-record insert with the same replace rule as insertAll.
   */
  @Override
  public Object insert(ImpressionRecord record, i1.r.d<? super i1.o> continuation) {
    return e1.w.b_2.a(__db, true, new Callable() {
      @Override
      public Object call() throws Exception {
        __db.c();
        try {
          insertionAdapter.e(record);
          __db.l();
          return i1.o.a;
        } finally {
          __db.g();
        }
      }
    }, continuation);
  }

  /**
   * Passes the page fetch to e1.o.a.C, and the fetch uses the continuation C provides instead of
   * the caller's.
   */
  @Override
  public Object getLatestImpressionsInTransaction(
      final int limit,
      i1.r.d<? super List<ImpressionRecord>> continuation) {
    return e1.o.a.C(__db, new i1.t.b.l() {
      @Override
      public Object invoke(Object value) {
        i1.r.d innerContinuation = (i1.r.d) value;
        return CommonHelpers.fetchItemsPage(ImpressionDao.this, limit, innerContinuation);
      }
    }, continuation);
  }

  public Object getLatestImpressions(
      int limit, i1.r.d<? super List<ImpressionRecord>> continuation) {
    // limit is bound as parameter 1 rather than written into the SQL text.
    e1.w.m query = e1.w.m.c("SELECT * FROM impressions LIMIT ?", 1);
    query.d(1, limit);
    return e1.w.b_2.a(__db, false, new Callable() {
      @Override
      public Object call() throws Exception {
        Cursor cursor = e1.w.s.b_2.b(__db, query, false, null);
        ArrayList<ImpressionRecord> list;
        try {
          // Columns are looked up by name, so the table's column order does not matter here.
          int idIndex = e1.o.a.l(cursor, "id");
          int sessionIdIndex = e1.o.a.l(cursor, "sessionId");
          int timeStampUtcIndex = e1.o.a.l(cursor, "timeStampUtc");
          int timeStampLocalIndex = e1.o.a.l(cursor, "timeStampLocal");
          int itemIdIndex = e1.o.a.l(cursor, "itemId");
          int contextTypeIndex = e1.o.a.l(cursor, "contextType");
          int itemStockIndex = e1.o.a.l(cursor, "itemStock");
          int discoverBucketIdIndex = e1.o.a.l(cursor, "discoverBucketId");
          int itemPositionHorizontalIndex = e1.o.a.l(cursor, "itemPositionHorizontal");
          int itemPositionVerticalIndex = e1.o.a.l(cursor, "itemPositionVertical");
          int coverPictureIdIndex = e1.o.a.l(cursor, "coverPictureId");
          int logoPictureIdIndex = e1.o.a.l(cursor, "logoPictureId");
          int deeplinkIdIndex = e1.o.a.l(cursor, "deeplinkId");
          int storeNameIndex = e1.o.a.l(cursor, "storeName");
          list = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext()) {
            String sessionId = cursor.getString(sessionIdIndex);
            String timeStampUtc = cursor.getString(timeStampUtcIndex);
            String timeStampLocal = cursor.getString(timeStampLocalIndex);
            String itemId = cursor.getString(itemIdIndex);
            String contextTypeName = cursor.getString(contextTypeIndex);
            // Match the stored name case-insensitively, falling back to DISCOVER
            ImpressionContextType[] contextTypes = ImpressionContextType.values();
            // Only the first six constants are scanned. A later constant, or any name that matches
            // none of them, becomes DISCOVER.
            int index = 0;
            ImpressionContextType contextType;
            while (true) {
              if (index >= 6) {
                contextType = ImpressionContextType.DISCOVER;
                break;
              }
              contextType = contextTypes[index];
              if (i1.y.f.e(contextType.name(), contextTypeName, true)) {
                break;
              }
              index++;
            }
            int itemStock = cursor.getInt(itemStockIndex);
            String discoverBucketId = cursor.getString(discoverBucketIdIndex);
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
            // The constructor takes no id, so the stored id is set afterwards; without this line
            // rows would carry the default id.
            record.id = cursor.getLong(idIndex);
            list.add(record);
          }
        } finally {
          cursor.close();
          query.l();
        }
        return list;
      }
    }, continuation);
  }
}
