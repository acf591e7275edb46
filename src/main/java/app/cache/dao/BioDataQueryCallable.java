/*
 * Runs a caller-built query and returns the first column of its first row as a String, or null
 * when there are no rows or that value is NULL.
 */
package app.cache.dao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import android.database.Cursor;

import java.util.concurrent.Callable;

public class BioDataQueryCallable implements Callable {
  public final BioDataDao dao;
  public final RoomSQLiteQuery query;

  public BioDataQueryCallable(BioDataDao dao, RoomSQLiteQuery query) {
    this.dao = dao;
    this.query = query;
  }

  @Override
  public Object call() throws Exception {
    final Cursor _cursor = DBUtil.query(dao.__db, query, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query goes back to Room's pool here, so it must not be used again once call returns.
      query.release();
    }
  }
}
