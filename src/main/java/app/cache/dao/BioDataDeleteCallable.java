package app.cache.dao;

import java.util.concurrent.Callable;

/**
 * Deletes the biodata row with the given id.
 */
public class BioDataDeleteCallable implements Callable {
  public final BioDataDao dao;
  public final String publicId;

  public BioDataDeleteCallable(BioDataDao dao, String publicId) {
    this.dao = dao;
    this.publicId = publicId;
  }

  @Override
  public Object call() throws Exception {
    final e1.y.a.f.f _stmt = dao.deleteAdapter.a();
    // A null id binds NULL, and id = NULL matches no rows in SQL, so nothing is deleted.
    if (publicId == null) {
      _stmt.n0.bindNull(1);
    } else {
      _stmt.n0.bindString(1, publicId);
    }
    dao.__db.c();
    try {
      _stmt.a();
      dao.__db.l();
      return i1.o.a;
    } finally {
      // Both calls run whether or not the delete throws; the statement goes back to deleteAdapter
      // after __db.g().
      dao.__db.g();
      dao.deleteAdapter.c(_stmt);
    }
  }
}
