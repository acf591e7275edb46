/*
 * Runs the order DAO's shared updateNeedsSyncStatement inside a transaction, with a boolean flag
 * and an order id bound to its two placeholders, and returns Unit.
 */
package app.cache.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import java.util.concurrent.Callable;

public class SettingUpdateCallable implements Callable {
    public final OrderDaoImpl dao;
    public final boolean enabled;
    public final String orderId;

    public SettingUpdateCallable(OrderDaoImpl dao, boolean enabled, String orderId) {
        this.dao = dao;
        this.enabled = enabled;
        this.orderId = orderId;
    }

    @Override
    public Object call() throws Exception {
        final SupportSQLiteStatement statement = dao.updateNeedsSyncStatement.acquire();
        // SQLite has no boolean type, so the flag is bound as 1 for true and 0 for false.
        long _argInt1 = enabled ? 1L : 0L;
        statement.bindLong(1, _argInt1);
        if (orderId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, orderId);
        }
        dao.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
            // The statement is released after the transaction ends, even on failure, so the shared
            // statement can be acquired again.
            dao.updateNeedsSyncStatement.release(statement);
        }
    }
}
