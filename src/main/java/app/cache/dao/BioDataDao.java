package app.cache.dao;

import app.model.filters.BioData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Room-style DAO for the biodata table. The statements bind at most two parameters: id, then
 * secret.
 */
public final class BioDataDao implements LocationMarker {
  public final androidx.room.RoomDatabase __db;
  public final e1.w.e<BioData> insertionAdapter;
  public final e1.w.o deleteAdapter;

  public BioDataDao(androidx.room.RoomDatabase database) {
    __db = database;
    // Inserting an existing id replaces its row. Null fields bind as SQL NULL, which keeps the
    // parameter positions aligned.
    insertionAdapter = new e1.w.e(database) {
      @Override
      public void d(e1.y.a.f.f statement, Object value) {
        BioData bioData = (BioData) value;
        String id = bioData.id;
        if (id == null) {
          statement.n0.bindNull(1);
        } else {
          statement.n0.bindString(1, id);
        }
        String secret = bioData.secret;
        if (secret == null) {
          statement.n0.bindNull(2);
        } else {
          statement.n0.bindString(2, secret);
        }
      }

      @Override
      public String b() {
        return "INSERT OR REPLACE INTO `biodata` (`id`,`secret`) VALUES (?,?)";
      }
    };
    new AtomicBoolean(false);
    // The single placeholder is bound by the caller, as in BioDataDeleteCallable.
    deleteAdapter = new e1.w.o(database) {
      @Override
      public String b() {
        return "DELETE FROM biodata WHERE id = ?";
      }
    };
  }
}
