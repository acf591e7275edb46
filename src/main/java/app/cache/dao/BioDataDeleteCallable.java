/*
 * Deletes the biodata row whose id equals publicId through the DAO's shared delete statement,
 * inside a transaction, and returns Unit.
 */
package app.cache.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import java.util.concurrent.Callable;

public class BioDataDeleteCallable implements Callable {
  public final BioDataDao dao;
  public final String publicId;

  public BioDataDeleteCallable(BioDataDao dao, String publicId) {
    this.dao = dao;
    this.publicId = publicId;
  }

  @Override
  public Object call() throws Exception {
    final SupportSQLiteStatement _stmt = dao.deleteAdapter.acquire();
    // A null publicId is bound as NULL, and because id = NULL is never true in SQL, no row is
    // deleted.
    if (publicId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, publicId);
    }
    dao.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      dao.__db.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      dao.__db.endTransaction();
      dao.deleteAdapter.release(_stmt);
    }
  }
}
