// Stand-in of the host platform: an open transaction; close() commits it, or rolls it back after markRollback().
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.Store;

public class TXHandle implements AutoCloseable {
    private static int depth;
    private static boolean rollback;
    private boolean closed;

    TXHandle() {
        synchronized (Store.class) {
            try {
                if (depth++ == 0) {
                    rollback = false;
                    Store.connection().setAutoCommit(false);
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The flag is static, so a nested handle's rollback undoes the whole outer transaction; the
     * platform's requiresNew undoes only its own.
     */
    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        synchronized (Store.class) {
            if (closed) {
                return;
            }
            closed = true;
            if (--depth == 0) {
                Connection c = Store.connection();
                try {
                    if (rollback) {
                        c.rollback();
                    } else {
                        c.commit();
                    }
                    c.setAutoCommit(true);
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
