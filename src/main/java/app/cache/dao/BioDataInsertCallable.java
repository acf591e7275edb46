package app.cache.dao;

import app.model.filters.BioData;

import java.util.concurrent.Callable;

/**
 * Inserts one BioData entity.
 */
public class BioDataInsertCallable implements Callable {
  public final BioDataDao dao;
  public final BioData entity;

  public BioDataInsertCallable(BioDataDao dao, BioData entity) {
    this.dao = dao;
    this.entity = entity;
  }

  @Override
  public Object call() throws Exception {
    // __db.g() runs even if the insert throws; __db.l() is reached only on success.
    dao.__db.c();
    try {
      dao.insertionAdapter.e(entity);
      dao.__db.l();
      return i1.o.a;
    } finally {
      dao.__db.g();
    }
  }
}
