/*
 * Holds the database handle and two reusable write statements for the biodata table: an
 * insert-or-replace of the id and secret columns, and a delete by id. BioDataInsertCallable and
 * BioDataDeleteCallable read these public fields and run the statements inside transactions on
 * __db.
 */
package app.cache.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.filters.BioData;

import java.util.concurrent.atomic.AtomicBoolean;


public final class BioDataDao implements LocationMarker {
  public final RoomDatabase __db;
  public final EntityInsertionAdapter<BioData> insertionAdapter;
  public final SharedSQLiteStatement deleteAdapter;

  public BioDataDao(RoomDatabase database) {
    __db = database;
    insertionAdapter = new EntityInsertionAdapter(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, Object value) {
        BioData bioData = (BioData) value;
        String id = bioData.id;
        if (id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, id);
        }
        String secret = bioData.secret;
        if (secret == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, secret);
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `biodata` (`id`,`secret`) VALUES (?,?)";
      }
    };
    new AtomicBoolean(false);
    deleteAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM biodata WHERE id = ?";
      }
    };
  }
}
