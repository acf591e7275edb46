package app.cache.dao;

import android.database.Cursor;

import java.util.concurrent.Callable;

/**
 * Returns the first column of the first row as a String.
 */
public class BioDataQueryCallable implements Callable {
  public final BioDataDao dao;
  public final e1.w.m query;

  public BioDataQueryCallable(BioDataDao dao, e1.w.m query) {
    this.dao = dao;
    this.query = query;
  }

  @Override
  public Object call() throws Exception {
    final Cursor _cursor = e1.w.s.b_2.b(dao.__db, query, false, null);
    try {
      final String _result;
      // With no rows, or a NULL in that column, the result is null. Any further rows are ignored.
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
      // The cursor is closed before query.l(), and both run even on failure.
      _cursor.close();
      query.l();
    }
  }
}
