/*
 * Inserts one BioData through the DAO's insert-or-replace adapter inside a transaction, so a
 * conflicting row is replaced.
 */
package app.cache.dao;

import kotlin.Unit;
import app.model.filters.BioData;

import java.util.concurrent.Callable;

public class BioDataInsertCallable implements Callable {
  public final BioDataDao dao;
  public final BioData entity;

  public BioDataInsertCallable(BioDataDao dao, BioData entity) {
    this.dao = dao;
    this.entity = entity;
  }

  @Override
  public Object call() throws Exception {
    dao.__db.beginTransaction();
    try {
      dao.insertionAdapter.insert(entity);
      dao.__db.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      // If insert threw, setTransactionSuccessful never ran, so ending the transaction here rolls
      // the insert back.
      dao.__db.endTransaction();
    }
  }
}
